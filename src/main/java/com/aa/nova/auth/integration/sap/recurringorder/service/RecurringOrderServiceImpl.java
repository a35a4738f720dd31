/*
 * Talks to an SAP recurring-order endpoint through a RestTemplate in three ways: a GET with a
 * $filter on the buyer id to find an existing recurring-order service, a POST of a buyer-only body
 * to create one, and a POST of an order body to that service's RecurringSalesOrder path. The
 * lookup and the service creation both yield a SapRecurringOrderCheck, and createRecurringOrder
 * needs its object id to build its URL, so one of them must run first. Each POST first fetches a
 * CSRF token through CookieService against the order URL. Most failures are logged at info level
 * and returned as null instead of thrown, so callers must check for null.
 */
package com.aa.nova.auth.integration.sap.recurringorder.service;

import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaCustomerProfile;
import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaOrder;
import com.aa.nova.auth.admin.configuration.util.aa.repository.NovaCustomerProfileRepository;
import com.aa.nova.auth.integration.sap.recurringorder.model.RecurringOrderItem;
import com.aa.nova.auth.integration.sap.recurringorder.model.Root;
import com.aa.nova.auth.integration.sap.recurringorder.model.check.get.SapRecurringOrderCheck;
import com.aa.nova.auth.integration.sap.recurringorder.model.creation.out.SapRecurringOrderOut;
import com.aa.nova.auth.integration.sap.service.CookieService;
import com.aa.nova.auth.integration.sap.service.SecurityEntity;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import org.apache.http.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

@Service
public class RecurringOrderServiceImpl implements RecurringOrderService {

    private static final Logger log = LoggerFactory.getLogger(RecurringOrderServiceImpl.class);

    /**
     * Shared by all three SAP calls; its error handler decides whether 4xx and 5xx responses
     * become the HttpClientErrorException and HttpServerErrorException caught below.
     */
    @Autowired
    @Qualifier("SapRestTemplate")
    private RestTemplate restTemplate;

    @Autowired
    private CookieService cookieService;

    /**
     * Base collection URL: the check appends a $filter query, service creation posts to it
     * unchanged, and order creation appends the object id and the RecurringSalesOrder path.
     */
    @Value("${nova.app.sap.recurringorder.url}")
    private String recurringorderurl;

    /**
     * Never called directly here; it only names the address CookieService uses to supply the CSRF
     * token.
     */
    @Value("${nova.app.sap.order.url}")
    private String orderurl;

    @Autowired
    private NovaCustomerProfileRepository novaCustomerProfileRepository;

    //----------------------------- Recurring Order Methods -----------------------------

    @Override
    public SapRecurringOrderOut createRecurringOrder(NovaOrder novaOrder, String ID, SapRecurringOrderCheck sapRecurringOrderCheck) {
        // Returns the SapRecurringOrderOut nested in the response's d wrapper, or null when the
        // body cannot be built or serialised, the call fails with a client or server error, or the
        // response has no body or d. ID becomes the sales order id inside the posted body.
        log.info("Recurring Order Creation for Order Id is {}", ID);
        // Can be null, because getSapRecurringOrder swallows its own exceptions. Then nothing is
        // posted and null is returned.
        Root sapRecurringOrder = getSapRecurringOrder(novaOrder, ID, sapRecurringOrderCheck);
        if (sapRecurringOrder == null) {
            return null;
        }
        ResponseEntity<com.aa.nova.auth.integration.sap.recurringorder.model.creation.out.Root> orderDetails = null;
        novaCustomerProfileRepository.findByMobileNo(novaOrder.getCustomerMobileNumber());
        // With object id 42 this yields recurringorderurl followed by ('42')/RecurringSalesOrder,
        // the path under the service found or created earlier.
        String serviceUrl = recurringorderurl + "('" + sapRecurringOrderCheck.getObjectId() + "')/RecurringSalesOrder";
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        // This runs before the try block, so an exception while fetching the token reaches the
        // caller instead of becoming null.
        SecurityEntity securityEntity = cookieService.getSecurityEntity(orderurl);
        headers.add("x-csrf-token", securityEntity.getXsrfValue());
        headers.add("cookie", securityEntity.getXsrfValue());
        headers.setContentType(MediaType.APPLICATION_JSON);
        String body;
        // A fresh default ObjectMapper, so no Spring-configured Jackson settings shape this
        // request body.
        ObjectMapper mapper = new ObjectMapper();
        try {
            body = mapper.writeValueAsString(sapRecurringOrder);
            log.info("Recurring order url is {}", serviceUrl);
            log.info("body is {}", body);
            log.info("Headers {}", headers.keySet());
            HttpEntity<String> entity = new HttpEntity<String>(body, headers);
            // The trailing headers argument fills exchange's URI-variable varargs; the request
            // headers travel in entity. Exceptions other than the two HTTP ones caught below, such
            // as I/O failures, propagate to the caller.
            orderDetails =
                    restTemplate
                            .exchange(
                                    serviceUrl,
                                    HttpMethod.POST,
                                    entity,
                                    com.aa.nova.auth.integration.sap.recurringorder.model.creation.out.Root.class,
                                    headers);
            // The status is not inspected; any response that arrives with a body and d yields its
            // inner object.
            if(orderDetails.getBody() != null && orderDetails.getBody().getD()!= null) {
                log.info("Return body is {}", orderDetails.getBody().getD().getSapRecurringOrderOut());
                return orderDetails.getBody().getD().getSapRecurringOrderOut();
            }
            else {
                return null;
            }
        } catch (JsonProcessingException e) {
            // Only writeValueAsString can throw this here, so nothing has been posted yet.
            log.info("Error generated {}", e.getMessage());
            return null;
        }  catch (HttpClientErrorException ex) {
            log.info("Client Exception when creating Recurring Order Service: {}", ex.getMessage());
            return null;
        } catch (HttpServerErrorException ex) {
            log.info("Server Exception when creating Recurring Order Service: {}", ex.getMessage());
            return null;
        }

    }

    // --------------------------------------- Check Recurring Order service ---------------------------------------
    @Override
    public SapRecurringOrderCheck checkRecurringOrderService(NovaCustomerProfile customer) {
        // The log shows the profile's SAP object id, while the lookup below filters on its SAP
        // customer id.
        log.info("Check Recurring Order service for object Id is {}", customer.getSapObjectId());
        return getSapRecurringOrderService(customer);
    }

    //Get SAP Services Recurring Order
    private SapRecurringOrderCheck getSapRecurringOrderService(NovaCustomerProfile customer) {
        // For customer id C1 the URL ends in ?$filter=BuyerID eq 'C1'; the id is inserted as is
        // between the quotes.
        String serviceUrl = recurringorderurl + "?$filter=BuyerID eq '" + customer.getSapCustomerId() + "'";
        log.info("Recurring order service url is {}", serviceUrl);
        ResponseEntity<com.aa.nova.auth.integration.sap.recurringorder.model.check.get.Root> serviceOrderDetails = null;
        log.info("Recurring order service for customer {}", customer.getSapCustomerId());
        try {
            // Sent with HttpEntity.EMPTY, so no CSRF token or explicit Accept header goes out;
            // Header.class only fills the URI-variable varargs.
            serviceOrderDetails = restTemplate
                    .exchange(
                            serviceUrl,
                            HttpMethod.GET,
                            HttpEntity.EMPTY,
                            com.aa.nova.auth.integration.sap.recurringorder.model.check.get.Root.class, Header.class);
            // Only status 200 counts, and only the first result is used. A null buyer id passes,
            // since just the empty string is rejected. An empty list makes get(0) throw, and a
            // null body or d throws NullPointerException; both land in the generic catch and
            // return null.
            if (serviceOrderDetails != null && serviceOrderDetails.getStatusCode() == HttpStatus.OK && serviceOrderDetails.getBody().getD().getSapRecurringOrderChecks() != null && serviceOrderDetails.getBody().getD().getSapRecurringOrderChecks().get(0) != null && !"".equals(serviceOrderDetails.getBody().getD().getSapRecurringOrderChecks().get(0).getBuyerID())) {
                return serviceOrderDetails.getBody().getD().getSapRecurringOrderChecks().get(0);
            } else {
                log.info("Check Recurring order service for customer {} FAIL", customer.getSapCustomerId());
                return null;
            }
        } catch (HttpClientErrorException ex) {
            log.info("Client Exception Check Recurring order service for customer {} FAIL", customer.getSapCustomerId());
            log.info(ex.getMessage());
            return null;
        } catch (HttpServerErrorException ex) {
            log.info("Server Exception when checking Recurring Order Service: {}", ex.getMessage());
            return null;
        }catch (Exception ex) {
            // Catches everything else, including I/O failures and the runtime exceptions from the
            // checks above, so this lookup returns null rather than throwing once the request is
            // attempted.
            log.info("Native Exception when checking Recurring Order Service: {}", ex.getMessage());
            return null;
        }

    }
    // --------------------------------------- Create Recurring Order service ---------------------------------------
    @Override
    public SapRecurringOrderCheck createRecurringOrderService(NovaCustomerProfile customer) {
        // Posts a body holding only the buyer id to the collection URL and, on 201 Created, copies
        // the new entry's object and buyer ids into a SapRecurringOrderCheck, the same type
        // checkRecurringOrderService returns, so either result can feed createRecurringOrder.
        log.info("Recurring Order service Creation for customer Id {}", customer.getSapCustomerId());
        RecurringOrderItem sapRecurringOrderService = getSapRecurringOrderServiceBody(customer);
        ResponseEntity<com.aa.nova.auth.integration.sap.recurringorder.model.check.post.Root> orderDetails = null;
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        // Fetched before any try block, so an exception here reaches the caller.
        SecurityEntity securityEntity = cookieService.getSecurityEntity(orderurl);
        headers.add("x-csrf-token", securityEntity.getXsrfValue());
        headers.add("cookie", securityEntity.getXsrfValue());
        headers.setContentType(MediaType.APPLICATION_JSON);
        String body;
        ObjectMapper mapper = new ObjectMapper();
        try {
            body = mapper.writeValueAsString(sapRecurringOrderService);
            log.info("Recurring order url is {}", recurringorderurl);
            log.info("body is {}", body);
            log.info("Headers {}", headers.keySet());
            HttpEntity<String> entity = new HttpEntity<String>(body, headers);
            // Everything thrown from here on, including a failure to serialise the response for
            // logging, is handled by the inner catches and returns null.
            try {
                orderDetails =
                        restTemplate
                                .exchange(
                                        recurringorderurl,
                                        HttpMethod.POST,
                                        entity,
                                        com.aa.nova.auth.integration.sap.recurringorder.model.check.post.Root.class,
                                        headers);
                // Only 201 Created is accepted; a 200 with a full body still returns null, and its
                // status is not logged.
                if(orderDetails.getStatusCode() == HttpStatus.CREATED) {

                    // Re-serialises the response only for logging; if that fails, the generic
                    // inner catch returns null even though the server answered 201.
                    log.info("Return body is {}", mapper.writeValueAsString(orderDetails.getBody()));
                    // Each level is checked before mProperties is read; a present mProperties with
                    // null ids still yields a check object holding nulls.
                    if (orderDetails != null && orderDetails.getBody() != null && orderDetails.getBody().entry != null &&
                            orderDetails.getBody().entry.content != null && orderDetails.getBody().entry.content.mProperties != null) {
                        SapRecurringOrderCheck sapRecurringOrderCheck = new SapRecurringOrderCheck();
                        sapRecurringOrderCheck.setBuyerID(orderDetails.getBody().entry.content.mProperties.buyerID);
                        sapRecurringOrderCheck.setObjectId(orderDetails.getBody().entry.content.mProperties.objectID);
                        log.info("Recurring Order Service generated to customer {} wih ObjectID: {}", sapRecurringOrderCheck.getBuyerID(), sapRecurringOrderCheck.getObjectId());
                        return sapRecurringOrderCheck;
                    } else {
                        log.info("One of Recurring Order Service return body parameters is null. entry {} ", orderDetails.getBody().entry);
                        log.info("One of Recurring Order Service return body parameters is null.  content {} ", orderDetails.getBody().entry.content);
                        log.info("One of Recurring Order Service return body parameters is null.  mProperties {}", orderDetails.getBody().entry.content.mProperties);

                        return null;
                    }
                }else{
                    return null;
                }
            }  catch (HttpClientErrorException ex) {
                log.info("Client Exception when creating Recurring Order Service: {}", ex.getMessage());
                return null;
            } catch (HttpServerErrorException ex) {
                log.info("Server Exception when creating Recurring Order Service: {}", ex.getMessage());
                return null;
            }catch (Exception ex) {
                log.info("Native Exception when creating Recurring Order Service: {}", ex.getMessage());
                return null;
            }
        } catch (JsonProcessingException e) {
            // Reached only when the request body itself cannot be serialised, so nothing has been
            // posted.
            log.info("Json Error generated {}", e.getMessage());
            return null;
        }  catch (HttpClientErrorException ex) {
            log.info("Client Exception when creating Recurring Order Service: {}", ex.getMessage());
            return null;
        } catch (HttpServerErrorException ex) {
            log.info("Server Exception when creating Recurring Order Service: {}", ex.getMessage());
            return null;
        }

    }

    /**
     * The request body sets only buyerID, from the profile's SAP customer id; all other
     * RecurringOrderItem fields are left as the builder leaves them.
     */
    private RecurringOrderItem getSapRecurringOrderServiceBody(NovaCustomerProfile customer) {
        RecurringOrderItem.RecurringOrderItemBuilder builder = RecurringOrderItem.builder();
        builder.buyerID(customer.getSapCustomerId());

        return builder.build();
    }

    /**
     * Builds the order body from ID, the current local time and the order's recurring frequency.
     * The customer profile is fetched only for logging, yet if the repository returns null the
     * getSapCustomerId call throws and the method returns null, so no order is posted.
     */
    private Root getSapRecurringOrder(NovaOrder novaOrder, String ID, SapRecurringOrderCheck sapRecurringOrderCheck) {
        try {
            NovaCustomerProfile novaCustomerProfile = novaCustomerProfileRepository.findByMobileNo(novaOrder.getCustomerMobileNumber());
            // The pattern keeps whole seconds with no zone or offset: a time of 09:05:03.250
            // prints as 09:05:03 after the T, taken in the JVM's default time zone.
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
            LocalDateTime now = LocalDateTime.now();
            log.info("nova order Customer Profile {}", novaCustomerProfile);
            log.info("nova order SAP Buyer ID {}", novaCustomerProfile.getSapCustomerId());
            log.info("Today Date and Time {}", dtf.format(now));
            log.info("Recurring Order Frequency {}", novaOrder.getRecurringFrequency());
            // The frequency is sent as its String.valueOf text, so a value of 7 becomes the string
            // "7".
            Root.RootBuilder builder = Root.builder().salesOrderID(ID).creationDate(dtf.format(now)).reCreationRate(String.valueOf(novaOrder.getRecurringFrequency()));

            return builder.build();
        }catch (Exception ex){
            log.info("Exception in getSapRecurringOrder {}", ex.getMessage());
            return null;
        }

    }
}
