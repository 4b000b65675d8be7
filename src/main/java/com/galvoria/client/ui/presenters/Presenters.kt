/*
 * Builds a presenter for a given view by matching the view against a fixed list of contract view
 * types and wiring each presenter from services held on the application object. Callers pass in a
 * Viewable and get back a Presentable with an unknown type argument. A new presenter object is
 * constructed on every call, and any view type not listed is rejected with an exception.
 */
package com.galvoria.client.ui.presenters

import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.Views.addressAutoComplete.AddressAutoCompleteContract
import com.galvoria.client.ui.Views.addressAutoComplete.AddressAutoCompletePresenter
import com.galvoria.client.ui.base.Presentable
import com.galvoria.client.ui.base.Viewable
import com.galvoria.client.ui.feedback.FeedbackContract
import com.galvoria.client.ui.feedback.FeedbackPresenter
import com.galvoria.client.ui.floating_inventory.FloatingInventoryScanContract
import com.galvoria.client.ui.floating_inventory.FloatingInventoryScanPresenter
import com.galvoria.client.ui.history.StatisticsShiftsContract
import com.galvoria.client.ui.history.StatisticsShiftsPresenter
import com.galvoria.client.ui.history.StatisticsTasksContract
import com.galvoria.client.ui.history.StatisticsTasksPresenter
import com.galvoria.client.ui.history.payments.PaymentsContract
import com.galvoria.client.ui.history.payments.PaymentsMapper
import com.galvoria.client.ui.history.payments.PaymentsPresenter
import com.galvoria.client.ui.history.payments.data.PaymentsHistoryCacheDataStore
import com.galvoria.client.ui.history.payments.data.PaymentsHistoryRemoteDataStore
import com.galvoria.client.ui.history.payments.data.PaymentsHistoryRepositoryImpl
import com.galvoria.client.ui.inventory.UpdateAndAssignInventoryContract
import com.galvoria.client.ui.inventory.UpdateAndAssignInventoryPresenter
import com.galvoria.client.ui.inventory.UpdateInventoryContract
import com.galvoria.client.ui.inventory.UpdateInventoryPresenter
import com.galvoria.client.ui.inventory.actions.InventoryActionsContract
import com.galvoria.client.ui.inventory.actions.InventoryActionsPresenter
import com.galvoria.client.ui.inventory.returns.reasons.ReturnItemsReasonsContract
import com.galvoria.client.ui.inventory.returns.reasons.ReturnItemsReasonsPresenter
import com.galvoria.client.ui.login.LoginContract
import com.galvoria.client.ui.login.LoginPresenter
import com.galvoria.client.ui.map.MapViewContract
import com.galvoria.client.ui.map.MapViewMarkerResourceMapper
import com.galvoria.client.ui.map.MapViewPresenter
import com.galvoria.client.ui.route_optimization.OptimizationPresenter
import com.galvoria.client.ui.route_optimization.RouteOptimizationContract
import com.galvoria.client.util.UnitSystem

import evlaria.models.configuration.barcode.AdHocBarcodeRegexProvider
import evlaria.models.configuration.barcode.BarcodeValidator

/**
 * Holds the application object as the only source of dependencies; each branch reads managers, SDK
 * clients or configuration from it at the moment of the call instead of keeping them in fields.
 */
class Presenters(val app: BringgApp) : PresenterProvider {
    /**
     * Branches are tested top to bottom and the first matching interface wins, so a view that
     * implements two listed contracts gets the presenter of the earlier one, and reordering
     * branches changes what such a view receives. The return type is Presentable<*>, so the
     * specific presenter type is not visible to the caller. A view matching none of the branches
     * throws IllegalArgumentException.
     */
    override fun of(view: Viewable): Presentable<*> = when (view) {

        is StatisticsTasksContract.View -> StatisticsTasksPresenter(app.contentManager)
        is StatisticsShiftsContract.View -> StatisticsShiftsPresenter(app.contentManager)
        is FeedbackContract.View -> FeedbackPresenter(app.contentManager)
        is PaymentsContract.View -> {
            // The payments presenter is the only one built from a layered chain: a repository that
            // combines a remote data store and a cache data store created fresh on this call. The
            // remote store reads through the reactive SDK client and maps results with a
            // PaymentsMapper built with the app as context and the default unit system.
            PaymentsPresenter(
                PaymentsHistoryRepositoryImpl(
                    remote = PaymentsHistoryRemoteDataStore(
                        sdk = app.reactiveSDKClient,
                        mapper = PaymentsMapper(
                            context = app,
                            unitSystem = UnitSystem.default()
                        )
                    ),
                    cache = PaymentsHistoryCacheDataStore()
                )
            )
        }
        is UpdateAndAssignInventoryContract.View -> UpdateAndAssignInventoryPresenter(app.contentManager,
                app.inventoryActions,
                app.scanActions,
                BarcodeValidator(AdHocBarcodeRegexProvider(app.sdkClientInstance)))
        is InventoryActionsContract.View -> InventoryActionsPresenter(app.inventoryItemActionsProvider)
        is MapViewContract.View -> MapViewPresenter(app.contentManager, app.permissionsManager,
                MapViewMarkerResourceMapper(app.sdkClientInstance),
                app.analytics, app.sdkClientInstance)
        is UpdateInventoryContract.View -> UpdateInventoryPresenter(app.contentManager,
                app.config,
                app.sdkClientInstance.inventoryItemActionsProvider,
                app.sdkClientInstance.inventoryMemoryStorage,
                app.inventoryActions,
                app.sdkClientInstance.clusterActions)

        is ReturnItemsReasonsContract.View -> {
            // Inventory storage and the item actions provider come from the SDK client instance
            // here, as in the update-inventory branch, while the inventory-actions branch takes
            // its provider directly from the app.
            ReturnItemsReasonsPresenter(app.sdkClientInstance.inventoryMemoryStorage,
                    app.sdkClientInstance.inventoryItemActionsProvider,
                    app.config)
        }

        is AddressAutoCompleteContract.View -> {
            // Needs only the geocode provider; the floating-inventory, route-optimization and
            // login presenters that follow are built with no arguments, so this factory passes
            // them nothing.
            AddressAutoCompletePresenter(app.geocodeProvider)
        }

        is FloatingInventoryScanContract.View -> FloatingInventoryScanPresenter()

        is RouteOptimizationContract.View -> OptimizationPresenter()

        is LoginContract.View -> LoginPresenter()

        else -> throw IllegalArgumentException("illegal Viewable type")
    }
}
