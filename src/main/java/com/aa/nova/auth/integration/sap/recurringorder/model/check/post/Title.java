/*
 * Holds a title's type from the -type key and its text from #text.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Title {
    @JsonProperty("-type")
    public String type;
    @JsonProperty("#text")
    public String text;
}
