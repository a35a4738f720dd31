/*
 * JPA entity for a customer: a database-generated id, the mobile number used for lookup, and the
 * customer's SAP ids. Lombok supplies the accessors, equals and hashCode.
 */
package com.aa.nova.auth.admin.configuration.util.aa.pojo;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Data;

/**
 * A customer of the back end, found by mobile number, with the customer's ids in SAP.
 */
@Data
@Entity
public class NovaCustomerProfile {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String mobileNo;
    private String sapCustomerId;
    private String sapObjectId;
}
