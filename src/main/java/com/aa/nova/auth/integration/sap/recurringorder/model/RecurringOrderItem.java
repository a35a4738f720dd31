/*
 * Builder-made JSON body whose single field is written as BuyerID, the key the test checks in the
 * service-creation POST.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Builder;
import lombok.Data;

/**
 * Request body that creates a buyer's recurring-order service.
 */
@Data
@Builder
public class RecurringOrderItem {
    @JsonProperty("BuyerID")
    private String buyerID;
}
