/*
 * Carries the object and buyer ids that service creation copies into a SapRecurringOrderCheck.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MProperties {
    @JsonProperty("d:ObjectID")
    public String objectID;
    @JsonProperty("d:BuyerID")
    public String buyerID;
}
