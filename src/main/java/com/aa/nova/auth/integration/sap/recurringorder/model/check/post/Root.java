/*
 * Top-level POST response wrapper whose entry holds the created record.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.post;

public class Root {
    public Entry entry;
}
