/*
 * Holds a category's term, scheme and self-closing marker, each bound to a hyphen-prefixed JSON
 * key.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Category {
    @JsonProperty("-term")
    public String term;
    @JsonProperty("-scheme")
    public String scheme;
    @JsonProperty("-self-closing")
    public String selfClosing;
}
