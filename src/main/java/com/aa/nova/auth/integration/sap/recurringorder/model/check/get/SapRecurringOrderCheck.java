/*
 * One service entry from the GET answer. Its ObjectID later addresses the service in the URL under
 * which orders are posted.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.get;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * A buyer's recurring-order service in SAP.
 */
@Data
public class SapRecurringOrderCheck {
    @JsonProperty("ObjectID")
    private String objectId;
    @JsonProperty("BuyerID")
    private String buyerID;
}
