/*
 * Contract of the SAP recurring-order client: find a buyer's service, create one, or post an order
 * under one. The test expects each method to return null instead of throwing when SAP answers with
 * an error or nothing usable.
 */
package com.aa.nova.auth.integration.sap.recurringorder.service;

import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaCustomerProfile;
import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaOrder;
import com.aa.nova.auth.integration.sap.recurringorder.model.check.get.SapRecurringOrderCheck;
import com.aa.nova.auth.integration.sap.recurringorder.model.creation.out.SapRecurringOrderOut;

public interface RecurringOrderService {

    /**
     * ID is sent as SalesOrderID, and the order's mobile number must match a stored profile for
     * anything to be posted.
     */
    SapRecurringOrderOut createRecurringOrder(NovaOrder novaOrder, String ID, SapRecurringOrderCheck sapRecurringOrderCheck);

    SapRecurringOrderCheck checkRecurringOrderService(NovaCustomerProfile customer);

    SapRecurringOrderCheck createRecurringOrderService(NovaCustomerProfile customer);
}
