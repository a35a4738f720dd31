/*
 * Runs the three recurring-order operations through the real service bean, with each SAP answer
 * scripted on the shared RestTemplate. Each test queues token fetches and SAP calls, then calls
 * the service once per queued answer and checks what comes back. Success yields the parsed record;
 * empty, malformed or error answers must yield null rather than an exception.
 */
package com.aa.nova.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withStatus;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaCustomerProfile;
import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaOrder;
import com.aa.nova.auth.admin.configuration.util.aa.repository.NovaCustomerProfileRepository;
import com.aa.nova.auth.integration.sap.recurringorder.model.check.get.SapRecurringOrderCheck;
import com.aa.nova.auth.integration.sap.recurringorder.model.creation.out.SapRecurringOrderOut;
import com.aa.nova.auth.integration.sap.recurringorder.service.RecurringOrderService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

/**
 * The three jobs through the real Spring context and PostgreSQL, with SAP answered by a
 * MockRestServiceServer bound to the SapRestTemplate bean.
 */
@SpringBootTest
@Transactional
class RecurringOrderServiceTest {

    /**
     * requestTo compares the whole URL string, so these must equal exactly what the service
     * builds, host and port included.
     */
    private static final String RECURRING_URL = "http://localhost:8089/sap/RecurringOrderCollection";
    private static final String ORDER_URL = "http://localhost:8089/sap/SalesOrderCollection";

    @Autowired
    private RecurringOrderService recurringOrderService;

    @Autowired
    private NovaCustomerProfileRepository novaCustomerProfileRepository;

    @Autowired
    @Qualifier("SapRestTemplate")
    private RestTemplate sapRestTemplate;

    private MockRestServiceServer sap;

    /**
     * JUnit creates a new instance for each test method, so this profile starts fresh each time,
     * and setUp fills only its mobile number and SAP customer id.
     */
    private final NovaCustomerProfile customer = new NovaCustomerProfile();

    @BeforeEach
    void setUp() {
        // Binding replaces the request factory of the shared bean, so every SAP call, including
        // CookieService's token GET, must match the next queued expectation in order.
        sap = MockRestServiceServer.bindTo(sapRestTemplate).build();
        customer.setMobileNo("0500000001");
        customer.setSapCustomerId("C100");
    }

    /**
     * Queues the CSRF handshake: a GET to the sales-order URL carrying x-csrf-token Fetch,
     * answered with the given token, which the following POST must send back. The fetch is
     * expected there even when the POST goes to the recurring-order collection.
     */
    private void expectToken(String token) {
        HttpHeaders answer = new HttpHeaders();
        answer.add("x-csrf-token", token);
        sap.expect(requestTo(ORDER_URL)).andExpect(method(HttpMethod.GET)).andExpect(header("x-csrf-token", "Fetch"))
                .andRespond(withSuccess().headers(answer));
    }

    @Test
    void checkReturnsTheFirstServiceOfTheBuyerOrNull() {
        // The filter selects services whose BuyerID equals the customer's sapCustomerId C100, with
        // spaces written as %20 in the exact string that requestTo compares.
        String filtered = RECURRING_URL + "?$filter=BuyerID%20eq%20'C100'";
        sap.expect(requestTo(filtered)).andExpect(method(HttpMethod.GET)).andRespond(withSuccess(
                "{\"d\": {\"results\": [{\"ObjectID\": \"S1\", \"BuyerID\": \"C100\"}, {\"ObjectID\": \"S2\", \"BuyerID\": \"C100\"}]}}",
                MediaType.APPLICATION_JSON));
        // The same URL again, answered with an empty results list, serves the second call, which
        // must then return null; the first call must pick S1 of the two services.
        sap.expect(requestTo(filtered)).andRespond(withSuccess("{\"d\": {\"results\": []}}", MediaType.APPLICATION_JSON));

        SapRecurringOrderCheck found = recurringOrderService.checkRecurringOrderService(customer);
        assertEquals("S1", found.getObjectId());
        assertEquals("C100", found.getBuyerID());
        assertNull(recurringOrderService.checkRecurringOrderService(customer));
        sap.verify();
    }

    @Test
    void createServiceReadsTheCreatedEntryAndNullOtherwise() {
        expectToken("T1");
        // The POST must carry token T1 and a body whose BuyerID is C100. The created answer is not
        // wrapped in d, and the service is expected to read ObjectID S9 and BuyerID C100 from
        // entry, content, m:properties.
        sap.expect(requestTo(RECURRING_URL)).andExpect(method(HttpMethod.POST)).andExpect(header("x-csrf-token", "T1"))
                .andExpect(jsonPath("$.BuyerID").value("C100"))
                .andRespond(withStatus(HttpStatus.CREATED).contentType(MediaType.APPLICATION_JSON).body(
                        "{\"entry\": {\"id\": \"S9\", \"title\": {\"-type\": \"text\", \"#text\": \"S9\"},"
                                + " \"updated\": \"2026-12-16T10:00:00Z\", \"link\": [{\"-href\": \"S9\", \"-rel\": \"edit\"}],"
                                + " \"content\": {\"-type\": \"application/xml\","
                                + " \"m:properties\": {\"d:ObjectID\": \"S9\", \"d:BuyerID\": \"C100\"}}}}"));
        expectToken("T2");
        // Second call: a successful but empty object, holding no entry, must give null.
        sap.expect(requestTo(RECURRING_URL)).andRespond(withSuccess("{}", MediaType.APPLICATION_JSON));
        expectToken("T3");
        // Third call: a 500 must also give null, so the service is expected to handle the error
        // instead of letting RestTemplate's exception escape.
        sap.expect(requestTo(RECURRING_URL)).andRespond(withServerError());

        SapRecurringOrderCheck created = recurringOrderService.createRecurringOrderService(customer);
        assertEquals("S9", created.getObjectId());
        assertEquals("C100", created.getBuyerID());
        assertNull(recurringOrderService.createRecurringOrderService(customer));
        assertNull(recurringOrderService.createRecurringOrderService(customer));
        sap.verify();
    }

    @Test
    void createOrderPostsUnderTheServiceAndReturnsTheRecordOrNull() {
        // The service looks up the order's mobile number among stored profiles, so this profile
        // must be saved first; the test transaction rolls it back afterwards.
        novaCustomerProfileRepository.save(customer);
        NovaOrder novaOrder = new NovaOrder();
        novaOrder.setCustomerMobileNumber("0500000001");
        novaOrder.setRecurringFrequency(7);
        // Only ObjectID is set, because it alone builds the target URL: S1 becomes
        // ('S1')/RecurringSalesOrder under the recurring collection.
        SapRecurringOrderCheck service = new SapRecurringOrderCheck();
        service.setObjectId("S1");
        String ordersUrl = RECURRING_URL + "('S1')/RecurringSalesOrder";
        expectToken("T1");
        // The body must hold the ID argument as SalesOrderID, the frequency 7 as the string "7",
        // and CreationDate as a local timestamp to the second, with no zone and no fraction.
        sap.expect(requestTo(ordersUrl)).andExpect(method(HttpMethod.POST)).andExpect(header("x-csrf-token", "T1"))
                .andExpect(jsonPath("$.SalesOrderID").value("5001"))
                .andExpect(jsonPath("$.ReCreationRate").value("7"))
                .andExpect(jsonPath("$.CreationDate").value(org.hamcrest.Matchers.matchesPattern(
                        "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}")))
                .andRespond(withStatus(HttpStatus.CREATED).contentType(MediaType.APPLICATION_JSON).body(
                        "{\"d\": {\"ObjectID\": \"R1\", \"SalesOrderID\": \"5001\","
                                + " \"CreationDate\": \"2026-12-16T10:00:00\", \"ReCreationRate\": \"7\"}}"));
        expectToken("T2");
        // A 404 on the second attempt must yield null instead of an exception.
        sap.expect(requestTo(ordersUrl)).andRespond(withStatus(HttpStatus.NOT_FOUND));

        SapRecurringOrderOut created = recurringOrderService.createRecurringOrder(novaOrder, "5001", service);
        assertEquals("R1", created.getObjectId());
        assertEquals("5001", created.getSalesOrderID());
        assertEquals("7", created.getReCreationRate());
        assertNull(recurringOrderService.createRecurringOrder(novaOrder, "5001", service));
        // No profile for the number: no payload, so nothing may be posted.
        novaOrder.setCustomerMobileNumber("0509999999");
        // No expectation is queued for this call, so any request it made, even a token fetch,
        // would be unexpected to the mock server.
        assertNull(recurringOrderService.createRecurringOrder(novaOrder, "5002", service));
        sap.verify();
    }
}
