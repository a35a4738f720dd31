/*
 * Plain Lombok holder for an order's customer mobile number and recurrence frequency.
 */
package com.aa.nova.auth.admin.configuration.util.aa.pojo;

import lombok.Data;

@Data
public class NovaOrder {
    private String customerMobileNumber;
    private Integer recurringFrequency;
}
