/*
 * Performs the CSRF handshake that precedes a changing SAP request: one GET to the given URL, with
 * the token read from the answer's headers and wrapped in a SecurityEntity. It uses the shared
 * SapRestTemplate bean, so a mock server bound to that bean also sees this GET.
 */
package com.aa.nova.auth.integration.sap.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Fetches a CSRF token from SAP: a GET with "x-csrf-token: Fetch" is answered with the token in
 * the same header.
 */
@Service
public class CookieService {

    @Autowired
    @Qualifier("SapRestTemplate")
    private RestTemplate restTemplate;

    public SecurityEntity getSecurityEntity(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("x-csrf-token", "Fetch");
        HttpHeaders answer = restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class).getHeaders();
        SecurityEntity securityEntity = new SecurityEntity();
        // getFirst returns null when the header is missing, and the entity then carries a null
        // token; the response body is ignored.
        securityEntity.setXsrfValue(answer.getFirst("x-csrf-token"));
        return securityEntity;
    }
}
