/*
 * Starts the Spring Boot back end. Once the context is up, it acts on the first command-line
 * argument: it checks for a customer's recurring-order service in SAP, creates one, or posts an
 * order under one. Every job first finds the customer profile by mobile number in the repository.
 * The service interface then makes the SAP calls, and each result is printed. The RestTemplate
 * bean defined here is the one that the SAP client code and the test pick by its qualifier.
 */
package com.aa.nova.auth;

import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaCustomerProfile;
import com.aa.nova.auth.admin.configuration.util.aa.pojo.NovaOrder;
import com.aa.nova.auth.admin.configuration.util.aa.repository.NovaCustomerProfileRepository;
import com.aa.nova.auth.integration.sap.recurringorder.model.check.get.SapRecurringOrderCheck;
import com.aa.nova.auth.integration.sap.recurringorder.service.RecurringOrderService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * Starts the back end and runs the one job that the command line names.
 */
@SpringBootApplication
public class Application implements CommandLineRunner {

    private static final String USAGE =
            "usage: check <mobileNo> | create-service <mobileNo> | create-order <mobileNo> <orderId> <frequency>";

    @Autowired
    private RecurringOrderService recurringOrderService;

    @Autowired
    private NovaCustomerProfileRepository novaCustomerProfileRepository;

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    @Bean("SapRestTemplate")
    public static RestTemplate sapRestTemplate() {
        return new RestTemplate();
    }

    @Override
    public void run(String... args) {
        String command = args.length > 0 ? args[0] : "";
        // create-order needs the command, the mobile number, the order id and the frequency, so
        // four arguments; the other commands need two. For example, "create-order 0500000001 5001"
        // has length 3, which is less than 4, so the usage text is printed.
        int needed = "create-order".equals(command) ? 4 : 2;
        // matches requires the whole argument to equal one of the three words, so "checks" or an
        // empty command also ends at the usage text.
        if (!command.matches("check|create-service|create-order") || args.length < needed) {
            System.out.println(USAGE);
            return;
        }
        // findByMobileNo yields null when no profile has this number, and that case is reported
        // just below.
        NovaCustomerProfile customer = novaCustomerProfileRepository.findByMobileNo(args[1]);
        if (customer == null) {
            System.out.println("No customer profile with mobile number " + args[1]);
        } else if ("check".equals(command)) {
            System.out.println(recurringOrderService.checkRecurringOrderService(customer));
        } else if ("create-service".equals(command)) {
            System.out.println(recurringOrderService.createRecurringOrderService(customer));
        } else {
            // An existing service of the buyer is reused, and a new one is created only when the
            // check returns null. If both return null, no order is posted.
            SapRecurringOrderCheck service = recurringOrderService.checkRecurringOrderService(customer);
            if (service == null) {
                service = recurringOrderService.createRecurringOrderService(customer);
            }
            if (service == null) {
                System.out.println("No recurring-order service for customer " + customer.getSapCustomerId());
                return;
            }
            NovaOrder novaOrder = new NovaOrder();
            novaOrder.setCustomerMobileNumber(args[1]);
            novaOrder.setRecurringFrequency(Integer.valueOf(args[3]));
            System.out.println(recurringOrderService.createRecurringOrder(novaOrder, args[2], service));
        }
    }
}
