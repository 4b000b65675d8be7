/*
 * Adds a customer and looks one up by id; the lookup returns null when no customer has that id.
 */
package evlaria.storage.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.Customer;

/**
 * Stores the customers of the driver's tasks.
 */
public interface CustomerStorage {
    void addCustomer(@NonNull Customer customer);

    @Nullable
    Customer getCustomerById(long customerId);
}
