/*
 * Holds an entry's content type and its m:properties object with the returned ids.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Content {
    @JsonProperty("-type")
    public String type;
    @JsonProperty("m:properties")
    public MProperties mProperties;
}
