/*
 * Builds the details view model. The factory takes inventory storage and a resource mapper from
 * the application's SDK client and content manager, and ViewModelProvider keeps one instance per
 * fragment across configuration changes.
 */
package com.galvoria.client.ui.inventory.details

import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.controllers.BringgApp

object InventoryDetailsInjector {

    fun provideViewModel(fragment: InventoryDetailsFragment): InventoryDetailsViewModel {
        val factory = provideFactory(fragment)
        return ViewModelProvider(fragment, factory).get(InventoryDetailsViewModel::class.java)
    }

    private fun provideFactory(fragment: InventoryDetailsFragment): InventoryDetailsViewModelFactory {
        // Requires the activity's application to be BringgApp; otherwise the cast throws.
        val application = (fragment.requireActivity().application as BringgApp)
        val client = application.sdkClientInstance
        return InventoryDetailsViewModelFactory(
            client.inventoryMemoryStorage,
            InventoryResourceMapper(
                application.contentManager,
                client
            )
        )
    }
}
