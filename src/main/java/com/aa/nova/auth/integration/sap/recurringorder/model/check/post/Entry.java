/*
 * Maps the entry returned when a recurring-order service is created; hyphen-prefixed keys carry
 * base and namespace values, and the service reads the new ids from content.mProperties.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class Entry {
    @JsonProperty("-xml:base")
    public String xmlBase;
    @JsonProperty("-xmlns")
    public String xmlns;
    @JsonProperty("-xmlns:m")
    public String xmlnsM;
    @JsonProperty("-xmlns:d")
    public String xmlnsD;
    public String id;
    public Title title;
    public Date updated;
    public Category category;
    public List<Link> link;
    public Content content;
}
