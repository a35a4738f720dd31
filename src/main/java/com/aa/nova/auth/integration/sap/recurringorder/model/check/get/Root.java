/*
 * Jackson target for the filtered GET answer, with the results array read into
 * sapRecurringOrderChecks. The test expects an empty array to make the check return null.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.check.get;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;
import lombok.Data;

/**
 * Answer of the filtered GET: {"d": {"results": [...]}}.
 */
@Data
public class Root {
    private D d;

    @Data
    public static class D {
        @JsonProperty("results")
        private List<SapRecurringOrderCheck> sapRecurringOrderChecks;
    }
}
