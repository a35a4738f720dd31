/*
 * @JsonUnwrapped makes Jackson read the order fields directly inside d, so {"d": {"ObjectID":
 * "R1", ...}} fills sapRecurringOrderOut without a nested object.
 */
package com.aa.nova.auth.integration.sap.recurringorder.model.creation.out;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import lombok.Data;

/**
 * Answer of the recurring-order POST: {"d": {...}}, the created record itself.
 */
@Data
public class Root {
    private D d;

    @Data
    public static class D {
        @JsonUnwrapped
        private SapRecurringOrderOut sapRecurringOrderOut;
    }
}
