/*
 * Builder-made JSON body for a new recurring order. All three fields are strings under SAP's
 * names, so the frequency and the date travel as text; a frequency of 7, for example, is sent as
 * ReCreationRate "7".
 */
package com.aa.nova.auth.integration.sap.recurringorder.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Builder;
import lombok.Data;

/**
 * Request body that creates a recurring order under a recurring-order service.
 */
@Data
@Builder
public class Root {
    @JsonProperty("SalesOrderID")
    private String salesOrderID;
    @JsonProperty("CreationDate")
    private String creationDate;
    @JsonProperty("ReCreationRate")
    private String reCreationRate;
}
