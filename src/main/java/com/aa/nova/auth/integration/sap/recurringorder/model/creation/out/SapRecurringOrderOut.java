/*
 * The created order as SAP returns it: its own ObjectID, plus the order id, date and rate echoed
 * back. Every field stays a string, so a rate of 7 reads as "7".
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.creation.out;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * A recurring order created in SAP.
 */
@Data
public class SapRecurringOrderOut {
    @JsonProperty("ObjectID")
    private String objectId;
    @JsonProperty("SalesOrderID")
    private String salesOrderID;
    @JsonProperty("CreationDate")
    private String creationDate;
    @JsonProperty("ReCreationRate")
    private String reCreationRate;
}
