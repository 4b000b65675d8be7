/*
 * Holds typed references for an order-editing form with a RelativeLayout root: text inputs, their
 * TextInputLayout wrappers, an address autocomplete, a suggestion field and two LinearLayout
 * containers. Both inflate overloads build the view tree and pass it to bind. bind looks up every
 * required child exactly once and then calls the constructor, which stores the references for the
 * caller to read directly. If any child is absent, no binding is created and an exception names
 * the id that was missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.addressAutoComplete.AddressAutoCompleteTextView;

/**
 * Most text inputs come with a matching TextInputLayout field. Both are held so callers can reach
 * the edit text and its layout separately, with no findViewById calls after binding.
 */
public final class EditOrderDetailsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Resolved under address_autocomplete, which is the first lookup in bind. If this view is
   * absent, it is reported even when later views are missing too.
   */
  @NonNull
  public final AddressAutoCompleteTextView addressAutocomplete;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextInputEditText addressSecondLine;

  @NonNull
  public final TextInputLayout addressSecondLineLayout;

  @NonNull
  public final TextInputEditText customerEmail;

  @NonNull
  public final TextInputLayout customerEmailLayout;

  @NonNull
  public final TextInputEditText customerId;

  @NonNull
  public final TextInputLayout customerIdLayout;

  @NonNull
  public final TextInputEditText customerName;

  @NonNull
  public final TextInputLayout customerNameLayout;

  @NonNull
  public final TextInputEditText customerPhone;

  @NonNull
  public final TextInputLayout customerPhoneLayout;

  @NonNull
  public final TextInputEditText endTimeWindow;

  @NonNull
  public final TextInputLayout endTimeWindowLayout;

  @NonNull
  public final TextInputEditText externalId;

  @NonNull
  public final TextInputLayout externalIdLayout;

  @NonNull
  public final TextInputEditText scanCode;

  @NonNull
  public final TextInputLayout scanCodeLayout;

  @NonNull
  public final TextInputEditText scheduledAtDate;

  @NonNull
  public final TextInputLayout scheduledAtDateLayout;

  /**
   * A plain LinearLayout container rather than an input. bind resolves it between the date and
   * time fields because lookups follow id name order, not screen order.
   */
  @NonNull
  public final LinearLayout scheduledAtLayout;

  @NonNull
  public final TextInputEditText scheduledAtTime;

  @NonNull
  public final TextInputLayout scheduledAtTimeLayout;

  /**
   * A MaterialAutoCompleteTextView instead of a TextInputEditText, so it can offer suggestions
   * from an adapter. Its wrapping layout is held separately in servicePlanLayout.
   */
  @NonNull
  public final MaterialAutoCompleteTextView servicePlan;

  @NonNull
  public final TextInputLayout servicePlanLayout;

  @NonNull
  public final TextInputEditText startTimeWindow;

  @NonNull
  public final TextInputLayout startTimeWindowLayout;

  /**
   * Another LinearLayout container. Under the same name ordering it is resolved after the start
   * time window fields and before title.
   */
  @NonNull
  public final LinearLayout timeWindowLayout;

  @NonNull
  public final TextInputEditText title;

  @NonNull
  public final TextInputLayout titleLayout;

  @NonNull
  public final TextInputEditText zipcode;

  @NonNull
  public final TextInputLayout zipcodeLayout;

  public EditOrderDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AddressAutoCompleteTextView addressAutocomplete,
      @NonNull TextInputLayout addressLayout, @NonNull TextInputEditText addressSecondLine,
      @NonNull TextInputLayout addressSecondLineLayout, @NonNull TextInputEditText customerEmail,
      @NonNull TextInputLayout customerEmailLayout, @NonNull TextInputEditText customerId,
      @NonNull TextInputLayout customerIdLayout, @NonNull TextInputEditText customerName,
      @NonNull TextInputLayout customerNameLayout, @NonNull TextInputEditText customerPhone,
      @NonNull TextInputLayout customerPhoneLayout, @NonNull TextInputEditText endTimeWindow,
      @NonNull TextInputLayout endTimeWindowLayout, @NonNull TextInputEditText externalId,
      @NonNull TextInputLayout externalIdLayout, @NonNull TextInputEditText scanCode,
      @NonNull TextInputLayout scanCodeLayout, @NonNull TextInputEditText scheduledAtDate,
      @NonNull TextInputLayout scheduledAtDateLayout, @NonNull LinearLayout scheduledAtLayout,
      @NonNull TextInputEditText scheduledAtTime, @NonNull TextInputLayout scheduledAtTimeLayout,
      @NonNull MaterialAutoCompleteTextView servicePlan,
      @NonNull TextInputLayout servicePlanLayout, @NonNull TextInputEditText startTimeWindow,
      @NonNull TextInputLayout startTimeWindowLayout, @NonNull LinearLayout timeWindowLayout,
      @NonNull TextInputEditText title, @NonNull TextInputLayout titleLayout,
      @NonNull TextInputEditText zipcode, @NonNull TextInputLayout zipcodeLayout) {
    this.rootView = rootView;
    this.addressAutocomplete = addressAutocomplete;
    this.addressLayout = addressLayout;
    this.addressSecondLine = addressSecondLine;
    this.addressSecondLineLayout = addressSecondLineLayout;
    this.customerEmail = customerEmail;
    this.customerEmailLayout = customerEmailLayout;
    this.customerId = customerId;
    this.customerIdLayout = customerIdLayout;
    this.customerName = customerName;
    this.customerNameLayout = customerNameLayout;
    this.customerPhone = customerPhone;
    this.customerPhoneLayout = customerPhoneLayout;
    this.endTimeWindow = endTimeWindow;
    this.endTimeWindowLayout = endTimeWindowLayout;
    this.externalId = externalId;
    this.externalIdLayout = externalIdLayout;
    this.scanCode = scanCode;
    this.scanCodeLayout = scanCodeLayout;
    this.scheduledAtDate = scheduledAtDate;
    this.scheduledAtDateLayout = scheduledAtDateLayout;
    this.scheduledAtLayout = scheduledAtLayout;
    this.scheduledAtTime = scheduledAtTime;
    this.scheduledAtTimeLayout = scheduledAtTimeLayout;
    this.servicePlan = servicePlan;
    this.servicePlanLayout = servicePlanLayout;
    this.startTimeWindow = startTimeWindow;
    this.startTimeWindowLayout = startTimeWindowLayout;
    this.timeWindowLayout = timeWindowLayout;
    this.title = title;
    this.titleLayout = titleLayout;
    this.zipcode = zipcode;
    this.zipcodeLayout = zipcodeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout parameters from a parent and is not attached. The
   * caller must set it as content or add it somewhere.
   */
  @NonNull
  public static EditOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from the parent without
    // attaching. addView below attaches only when asked, and a null parent with attachToParent
    // true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.edit_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated view. It must contain every required id and must be a
   * RelativeLayout; the type is checked only by the cast at the end.
   */
  @NonNull
  public static EditOrderDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The labelled block gives all failures a single exit. Each null result breaks out with id
    // still holding the failing id, and only a complete set of views reaches the return inside.
    missingId: {
      // Lookups run in alphabetical order of id name, which decides which view is reported when
      // several are missing. With both customer_phone and zipcode absent, the message names
      // customer_phone because it is checked first.
      id = R.id.address_autocomplete;
      AddressAutoCompleteTextView addressAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (addressAutocomplete == null) {
        break missingId;
      }

      id = R.id.address_layout;
      TextInputLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_second_line;
      TextInputEditText addressSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (addressSecondLine == null) {
        break missingId;
      }

      id = R.id.address_second_line_layout;
      TextInputLayout addressSecondLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressSecondLineLayout == null) {
        break missingId;
      }

      id = R.id.customer_email;
      TextInputEditText customerEmail = ViewBindings.findChildViewById(rootView, id);
      if (customerEmail == null) {
        break missingId;
      }

      id = R.id.customer_email_layout;
      TextInputLayout customerEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerEmailLayout == null) {
        break missingId;
      }

      id = R.id.customer_id;
      TextInputEditText customerId = ViewBindings.findChildViewById(rootView, id);
      if (customerId == null) {
        break missingId;
      }

      id = R.id.customer_id_layout;
      TextInputLayout customerIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerIdLayout == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextInputEditText customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.customer_name_layout;
      TextInputLayout customerNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerNameLayout == null) {
        break missingId;
      }

      id = R.id.customer_phone;
      TextInputEditText customerPhone = ViewBindings.findChildViewById(rootView, id);
      if (customerPhone == null) {
        break missingId;
      }

      id = R.id.customer_phone_layout;
      TextInputLayout customerPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerPhoneLayout == null) {
        break missingId;
      }

      id = R.id.end_time_window;
      TextInputEditText endTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (endTimeWindow == null) {
        break missingId;
      }

      id = R.id.end_time_window_layout;
      TextInputLayout endTimeWindowLayout = ViewBindings.findChildViewById(rootView, id);
      if (endTimeWindowLayout == null) {
        break missingId;
      }

      id = R.id.external_id;
      TextInputEditText externalId = ViewBindings.findChildViewById(rootView, id);
      if (externalId == null) {
        break missingId;
      }

      id = R.id.external_id_layout;
      TextInputLayout externalIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (externalIdLayout == null) {
        break missingId;
      }

      id = R.id.scan_code;
      TextInputEditText scanCode = ViewBindings.findChildViewById(rootView, id);
      if (scanCode == null) {
        break missingId;
      }

      id = R.id.scan_code_layout;
      TextInputLayout scanCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanCodeLayout == null) {
        break missingId;
      }

      id = R.id.scheduled_at_date;
      TextInputEditText scheduledAtDate = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAtDate == null) {
        break missingId;
      }

      id = R.id.scheduled_at_date_layout;
      TextInputLayout scheduledAtDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAtDateLayout == null) {
        break missingId;
      }

      id = R.id.scheduled_at_layout;
      LinearLayout scheduledAtLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAtLayout == null) {
        break missingId;
      }

      id = R.id.scheduled_at_time;
      TextInputEditText scheduledAtTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAtTime == null) {
        break missingId;
      }

      id = R.id.scheduled_at_time_layout;
      TextInputLayout scheduledAtTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAtTimeLayout == null) {
        break missingId;
      }

      id = R.id.service_plan;
      MaterialAutoCompleteTextView servicePlan = ViewBindings.findChildViewById(rootView, id);
      if (servicePlan == null) {
        break missingId;
      }

      id = R.id.service_plan_layout;
      TextInputLayout servicePlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (servicePlanLayout == null) {
        break missingId;
      }

      id = R.id.start_time_window;
      TextInputEditText startTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (startTimeWindow == null) {
        break missingId;
      }

      id = R.id.start_time_window_layout;
      TextInputLayout startTimeWindowLayout = ViewBindings.findChildViewById(rootView, id);
      if (startTimeWindowLayout == null) {
        break missingId;
      }

      id = R.id.time_window_layout;
      LinearLayout timeWindowLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextInputEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.zipcode;
      TextInputEditText zipcode = ViewBindings.findChildViewById(rootView, id);
      if (zipcode == null) {
        break missingId;
      }

      id = R.id.zipcode_layout;
      TextInputLayout zipcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (zipcodeLayout == null) {
        break missingId;
      }

      // The cast runs only after all 32 lookups succeed. A root of the wrong type therefore raises
      // ClassCastException rather than the missing-view message.
      return new EditOrderDetailsBinding((RelativeLayout) rootView, addressAutocomplete,
          addressLayout, addressSecondLine, addressSecondLineLayout, customerEmail,
          customerEmailLayout, customerId, customerIdLayout, customerName, customerNameLayout,
          customerPhone, customerPhoneLayout, endTimeWindow, endTimeWindowLayout, externalId,
          externalIdLayout, scanCode, scanCodeLayout, scheduledAtDate, scheduledAtDateLayout,
          scheduledAtLayout, scheduledAtTime, scheduledAtTimeLayout, servicePlan, servicePlanLayout,
          startTimeWindow, startTimeWindowLayout, timeWindowLayout, title, titleLayout, zipcode,
          zipcodeLayout);
    }
    // getResourceName turns the numeric id back into its package:type/entry name so the message is
    // readable. The exception type matches the other bindings in this package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
