/*
 * Holds one entry link: href, rel, title, type and a self-closing marker, each from a
 * hyphen-prefixed key; Entry keeps them as a list.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Link {
    @JsonProperty("-href")
    public String href;
    @JsonProperty("-rel")
    public String rel;
    @JsonProperty("-title")
    public String title;
    @JsonProperty("-self-closing")
    public String selfClosing;
    @JsonProperty("-type")
    public String type;
}
