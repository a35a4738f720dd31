/*
 * Carries the token from CookieService to the request that sends it back.
 */
package com.aa.nova.auth.integration.sap.service;

import lombok.Data;

/**
 * The CSRF token that SAP handed out, sent back on each changing request.
 */
@Data
public class SecurityEntity {
    private String xsrfValue;
}
