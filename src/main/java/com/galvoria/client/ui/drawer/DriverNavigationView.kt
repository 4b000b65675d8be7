/*
 * Fills the navigation drawer with the driver's name and photo, the merchant, the shift status
 * with a live elapsed-time counter, up to three featured options and one list per sidebar section.
 * Data comes from DrawerViewModel LiveData, which setLifecycleOwner routes to the update methods.
 * Featured options send clicks straight to the view model, while section lists use
 * SectionOptionClickListener. The elapsed-time counter is a Runnable that reposts itself on the
 * view's handler. It is started only while the drawer is open and the shift is on, so the host
 * must call onDrawerOpened, onDrawerClosed and destroy at those events.
 */
package com.galvoria.client.ui.drawer

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.DrawerFeaturedOptionBinding
import com.galvoria.client.databinding.DrawerLayoutBinding
import com.galvoria.client.util.ext.bringgApp
import com.galvoria.client.util.ext.cancel
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setBackgroundRes
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ext.viewModel
import com.galvoria.client.util.image_loader.ImageRequest
import com.galvoria.client.util.image_loader.ImageTransform
import com.galvoria.client.util.ui.DividerItemDecoration
import evlaria.models.BringgUser
import evlaria.models.Merchant
import evlaria.models.configuration.sidemenu.SidebarConfiguration
import evlaria.models.configuration.sidemenu.SidebarOption
import evlaria.shift.Shift
import listeners.ProfileImageClickListener
import z5.SectionOptionClickListener
import listeners.ShiftActionClickListener
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads
import kotlin.math.max

class DriverNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NavigationView(context, attrs, defStyleAttr) {
    /**
     * Inflation attaches the layout to this view, so every bound child exists once construction
     * finishes.
     */
    private val binding = DrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The cast requires the view's context to be a FragmentActivity, or it throws; the factory
     * builds the view model from the app's sdkInstance.
     */
    val viewModel by (context as FragmentActivity).viewModel<DrawerViewModel> {
        DrawerViewModel.Factory(context.bringgApp.sdkInstance)
    }

    /**
     * Holds the adapters created in updateDrawerItems, so markRedDotOnFloatingInventoryOption can
     * reach every section list.
     */
    private val drawerAdapters = LinkedList<DrawerAdapter>()

    /**
     * Set by onDrawerOpened and onDrawerClosed; updateShift reads it to decide whether to start
     * the counter at once or leave that to the next opening.
     */
    private var isDrawerOpen = false


    init {
        // rounds the top-right and bottom-right corners of the drawer
        val radius = resources.getDimension(R.dimen.navigation_drawer_corner_radius)
        // Relies on the NavigationView background being a MaterialShapeDrawable; any other
        // background type makes this cast throw.
        val shapeDrawable = background as MaterialShapeDrawable
        shapeDrawable.setShapeAppearanceModel(
            shapeDrawable.shapeAppearanceModel.toBuilder()
                .setTopRightCorner(CornerFamily.ROUNDED, radius)
                .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                .build()
        )
        binding.apply {
            shiftAction.setOnClickListener(ShiftActionClickListener(this@DriverNavigationView, context))
            shiftAction.setTextColor(ColorManager.getThemeColor(context))
            footerAppName.text = BringgResources.getString(R.string.app_name)
            // The subtitle is lowercased using the device's default locale.
            footerForDrivers.text = BringgResources.getString(R.string.sidebar_app_subtitle).lowercase(Locale.getDefault())
            footerVersion.text =
                BringgResources.getStringFormat(R.string.sidebar_version_label).with(
                    "app_version",
                    "1.19.0"
                ).format()
        }
    }

    /**
     * Both containers are cleared before rebuilding, so each new configuration replaces the
     * previous views instead of adding to them.
     */
    fun updateDrawerItems(sidebarConfiguration: SidebarConfiguration) {
        val featuredOptions = sidebarConfiguration.featuredOptions
        binding.featuredOptionsContainer.removeAllViews()
        // if we have valid featured options, adding them
        if (featuredOptions != null && featuredOptions.isValid()) {
            binding.featuredOptionsContainer.show()
            // Each of the three slots may be null, and addFeaturedOption skips those, so a row can
            // hold fewer than three options.
            addFeaturedOption(featuredOptions.first)
            addFeaturedOption(featuredOptions.second)
            addFeaturedOption(featuredOptions.third)
        } else {
            binding.featuredOptionsContainer.remove()
        }
        val sections = sidebarConfiguration.sections
        binding.navigationOptionsContainer.removeAllViews()
        // adding options from all sections dynamically by creating a different recyclerView for each
        for (section in sections) {
            // Each section gets its own vertical RecyclerView, with the drawer item background and
            // dividers between rows.
            val recyclerView = RecyclerView(context)
            recyclerView.setHasFixedSize(true)
            recyclerView.setBackgroundRes(R.drawable.background_drawer_item)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL, false))
            val clickListener = SectionOptionClickListener(this, section)
            val drawerAdapter = DrawerAdapter(clickListener)
            // only valid options are shown
            val validOptions =
                section.options.filter { it.isValid() }.toCollection(ArrayList())
            drawerAdapter.setItems(validOptions)
            drawerAdapters.add(drawerAdapter)
            recyclerView.adapter = drawerAdapter
            // Lists stack in section order, each as wide as the container and as tall as its rows.
            binding.navigationOptionsContainer.addView(
                recyclerView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    fun updateMerchant(merchant: Merchant?) {
        // A null merchant or a null name both clear the label to empty text.
        binding.merchantName.text = merchant?.name ?: ""
    }

    fun updateShift(shift: Shift?) {
        // A null shift is handled like an off shift.
        if (shift?.isOn == true) {
            binding.shiftStatus.text = BringgResources.getString(R.string.shift_status_label_on_shift_state_title)
            binding.shiftAction.text = BringgResources.getString(R.string.drawer_end_shift)
            if (isDrawerOpen) {
                // if drawer is currently open we starting shift time counter immediately, otherwise if the drawer
                // will be opened in the future we will star the timer then.
                startShiftTimer()
            }

        } else {
            binding.shiftStatus.text = BringgResources.getString(R.string.shift_status_label_off_shift_state_title)
            binding.shiftAction.text = BringgResources.getString(R.string.start_shift)
            // if we ended our shift, we hide the duration and also the job
            stopShiftTimer()
            // The duration stays hidden until startShiftTimer shows it again for an active shift.
            binding.shiftDuration.remove()
        }
    }

    /**
     * Hours and minutes appear only when above zero, and seconds always appear. For example,
     * 3,725,000 ms gives 1 hour, 2 minutes (62 % 60) and 5 seconds, while 45,000 ms gives seconds
     * only. Negative millis make hours and minutes negative, so those are skipped and seconds
     * clamp to 0.
     */
    private fun updateShiftElapsedTimeText(millis: Long) {
        binding.shiftDuration.text = run {
            val hours = TimeUnit.MILLISECONDS.toHours(millis)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
            val builder = StringBuilder()
            if (hours > 0) {
                builder.append(
                    BringgResources.getStringFormat(R.string.drawer_shift_elapsed_time_hours).with(
                        "hours",
                        hours
                    )
                ).append(" ")
            }
            if (minutes > 0) {
                builder.append(
                    BringgResources.getStringFormat(R.string.drawer_shift_elapsed_time_minutes).with(
                        "minutes",
                        minutes
                    )
                ).append(" ")
            }
            builder.append(
                BringgResources.getStringFormat(R.string.drawer_shift_elapsed_time_seconds).with(
                    "seconds",
                    max(seconds, 0L)
                )
            ).toString()
        }
    }

    fun updateUser(user: BringgUser?) {
        // A null user clears the name.
        binding.driverName.text = user?.name
        val userImageUrl = user?.imageUrl
        // With a null or empty URL no load starts, so the image already shown stays in place.
        if (!userImageUrl.isNullOrEmpty()) {
            loadDriverImage(userImageUrl)
        }
    }

    fun markRedDotOnFloatingInventoryOption(hasRedDot: Boolean) {
        // Every section adapter is told, because the floating inventory option may sit in any
        // section.
        drawerAdapters.forEach { adapter ->
            adapter.markRedDot(SidebarOption.Type.FLOATING_INVENTORY, hasRedDot)
        }
    }

    fun updateAllowAddingProfileImage(allowAddingProfileImage: Boolean) {
        if (allowAddingProfileImage) {
            binding.driverImage.setOnClickListener(ProfileImageClickListener(this, allowAddingProfileImage))
        } else {
            binding.driverImage.apply {
                // Passing a null listener does not reset clickability, so it is turned off
                // explicitly.
                isClickable = false
                setOnClickListener(null)
            }
        }
    }

    /**
     * Each tick reads the view model's current shift and reposts itself one second later. Ticks
     * stop when the shift value is null or the view has no handler, for example when it is
     * detached.
     */
    private val updateShiftElapsedTimeRunnable = object : Runnable{
        override fun run() {
            viewModel.shift.value?.let { shift ->
                updateShiftElapsedTimeText(shift.timeFromStart)
                handler?.postDelayed(this, 1000)
            }
        }
    }

    private fun addFeaturedOption(sidebarOption: SidebarOption?) {
        if (sidebarOption != null) {
            // Inflated without a parent and then added with explicit weighted params.
            val featuredOptionBinding = DrawerFeaturedOptionBinding.inflate(LayoutInflater.from(context))
            featuredOptionBinding.text.setText(BringgResources.getString(DrawerResourceMapper.title(sidebarOption)))
            featuredOptionBinding.icon.setText(DrawerResourceMapper.icon(sidebarOption))
            featuredOptionBinding.root.setOnClickListener {
                // Featured options report clicks directly to the view model rather than through
                // SectionOptionClickListener.
                viewModel.onDrawerItemClick(sidebarOption)
            }
            binding.featuredOptionsContainer.addView(
                featuredOptionBinding.root,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1F
                )
            )
        }
    }

    private fun stopShiftTimer() {
        // Removes any pending tick; when the view is detached, handler is null and nothing
        // happens.
        handler?.removeCallbacks(updateShiftElapsedTimeRunnable)
    }

    private fun startShiftTimer() {
        viewModel.shift.value?.let { shift ->
            if (shift.isOn) {
                binding.shiftDuration.show()
                // stoping previous timer (if exist) in order to prevent double update
                stopShiftTimer()
                // Posting without delay shows the first value at once instead of after one second.
                handler?.post(updateShiftElapsedTimeRunnable)
            }
        }
    }

    /**
     * Stops the ticking runnable and cancels any image load pending on the driver image.
     */
    fun destroy() {
        stopShiftTimer()
        binding.driverImage.cancel()
    }

    fun loadDriverImage(imageUrl: String) {
        ImageRequest(imageUrl).transform(ImageTransform.CIRCLE).into(binding.driverImage)
    }

    fun loadDriverImage(bitmap: Bitmap) {
        // A bitmap skips ImageRequest and is made circular with a RoundedBitmapDrawable instead.
        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap).apply { isCircular = true }
        binding.driverImage.setImageDrawable(circularBitmapDrawable)
    }

    fun onDrawerClosed() {
        isDrawerOpen = false
        stopShiftTimer()
        // The duration stays hidden while closed; startShiftTimer shows it again on the next open
        // if the shift is on.
        binding.shiftDuration.remove()
    }

    fun onDrawerOpened() {
        isDrawerOpen = true
        startShiftTimer()
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Calling this again registers another full set of observers, because every method
        // reference creates a new observer.
        viewModel.user.observe(lifecycleOwner, ::updateUser)
        viewModel.merchant.observe(lifecycleOwner, ::updateMerchant)
        viewModel.allowAddingProfileImage.observe(lifecycleOwner, ::updateAllowAddingProfileImage)
        viewModel.shift.observe(lifecycleOwner, ::updateShift)
        viewModel.drawerConfiguration.observe(lifecycleOwner, ::updateDrawerItems)
        viewModel.hasPendingFloatingInventory.observe(lifecycleOwner, ::markRedDotOnFloatingInventoryOption)
    }
}
