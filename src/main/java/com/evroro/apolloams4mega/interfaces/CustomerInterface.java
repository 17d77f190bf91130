/*
 * Callback through which a chosen Customer is handed back to whoever listens for it.
 */
package com.evroro.apolloams4mega.interfaces;

import com.evroro.apolloams4mega.entities.Customer;

public interface CustomerInterface {

    void onCustomerSelected(Customer customer);
}
