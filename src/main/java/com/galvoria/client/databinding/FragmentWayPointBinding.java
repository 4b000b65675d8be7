/*
 * Holds typed references to the views of the fragment_way_point layout, so callers reach them
 * without repeated id lookups. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * looks up 21 descendants by id and wraps three of them in their own binding classes before
 * handing everything to the constructor. If any lookup comes back null, bind throws instead of
 * returning a partial object. The fields are final and set once, so the binding reflects the view
 * tree as found at bind time.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.ChooseActivityTypeView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. When built by bind,
 * every field below refers to a view that was present under the root.
 */
public final class FragmentWayPointBinding implements ViewBinding {
  /**
   * The top-level RelativeLayout, obtained in bind by casting the view it is given rather than by
   * lookup; it is the same object as waypointFragmentViewRoot.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView checkedOutTime;

  @NonNull
  public final ChooseActivityTypeView chooseActivityTypeV;

  @NonNull
  public final FrameLayout flInventories;

  @NonNull
  public final View ivMandatoryActionsRedDot;

  @NonNull
  public final LinearLayout llScrollViewChild;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton wayPointCheckButton;

  @NonNull
  public final MaterialButton wayPointPlusButton;

  @NonNull
  public final MaterialCardView waypointFragmentBottomPanel;

  /**
   * Kept as a nested binding rather than a View: bind finds this view and passes it to
   * FragmentWaypointListHeaderBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final FragmentWaypointListHeaderBinding waypointFragmentDetailsView;

  @NonNull
  public final RecyclerView waypointFragmentExternalNotes;

  @NonNull
  public final TranslatableTextView waypointFragmentExternalNotesLabel;

  /**
   * Both separators share the HorizontalDividerWayPointActionBinding type but are separate
   * instances, each bound from its own view found under a distinct id.
   */
  @NonNull
  public final HorizontalDividerWayPointActionBinding waypointFragmentExternalNotesSeparator;

  @NonNull
  public final TranslatableTextView waypointFragmentMandatoryActionsLabel;

  @NonNull
  public final HorizontalDividerWayPointActionBinding waypointFragmentMandatoryActionsSeparator;

  @NonNull
  public final RecyclerView waypointFragmentUserNotes;

  @NonNull
  public final TranslatableTextView waypointFragmentUserNotesLabel;

  /**
   * Same object as rootView. bind fills it by casting the root, because the lookup used for the
   * other fields searches only the root's children and never matches the root itself.
   */
  @NonNull
  public final RelativeLayout waypointFragmentViewRoot;

  @NonNull
  public final LinearLayout waypointScansContainer;

  @NonNull
  public final TranslatableTextView waypointScansHeader;

  @NonNull
  public final LinearLayout waypointScansLayout;

  /**
   * Only stores its arguments and performs no checks. The non-null guarantee comes from bind,
   * which is the path both inflate overloads take.
   */
  public FragmentWayPointBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView checkedOutTime,
      @NonNull ChooseActivityTypeView chooseActivityTypeV, @NonNull FrameLayout flInventories,
      @NonNull View ivMandatoryActionsRedDot, @NonNull LinearLayout llScrollViewChild,
      @NonNull RecyclerView rvCards, @NonNull NestedScrollView scrollView,
      @NonNull MaterialButton wayPointCheckButton, @NonNull MaterialButton wayPointPlusButton,
      @NonNull MaterialCardView waypointFragmentBottomPanel,
      @NonNull FragmentWaypointListHeaderBinding waypointFragmentDetailsView,
      @NonNull RecyclerView waypointFragmentExternalNotes,
      @NonNull TranslatableTextView waypointFragmentExternalNotesLabel,
      @NonNull HorizontalDividerWayPointActionBinding waypointFragmentExternalNotesSeparator,
      @NonNull TranslatableTextView waypointFragmentMandatoryActionsLabel,
      @NonNull HorizontalDividerWayPointActionBinding waypointFragmentMandatoryActionsSeparator,
      @NonNull RecyclerView waypointFragmentUserNotes,
      @NonNull TranslatableTextView waypointFragmentUserNotesLabel,
      @NonNull RelativeLayout waypointFragmentViewRoot, @NonNull LinearLayout waypointScansContainer,
      @NonNull TranslatableTextView waypointScansHeader, @NonNull LinearLayout waypointScansLayout) {
    this.rootView = rootView;
    this.checkedOutTime = checkedOutTime;
    this.chooseActivityTypeV = chooseActivityTypeV;
    this.flInventories = flInventories;
    this.ivMandatoryActionsRedDot = ivMandatoryActionsRedDot;
    this.llScrollViewChild = llScrollViewChild;
    this.rvCards = rvCards;
    this.scrollView = scrollView;
    this.wayPointCheckButton = wayPointCheckButton;
    this.wayPointPlusButton = wayPointPlusButton;
    this.waypointFragmentBottomPanel = waypointFragmentBottomPanel;
    this.waypointFragmentDetailsView = waypointFragmentDetailsView;
    this.waypointFragmentExternalNotes = waypointFragmentExternalNotes;
    this.waypointFragmentExternalNotesLabel = waypointFragmentExternalNotesLabel;
    this.waypointFragmentExternalNotesSeparator = waypointFragmentExternalNotesSeparator;
    this.waypointFragmentMandatoryActionsLabel = waypointFragmentMandatoryActionsLabel;
    this.waypointFragmentMandatoryActionsSeparator = waypointFragmentMandatoryActionsSeparator;
    this.waypointFragmentUserNotes = waypointFragmentUserNotes;
    this.waypointFragmentUserNotesLabel = waypointFragmentUserNotesLabel;
    this.waypointFragmentViewRoot = waypointFragmentViewRoot;
    this.waypointScansContainer = waypointScansContainer;
    this.waypointScansHeader = waypointScansHeader;
    this.waypointScansLayout = waypointScansLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the ViewBinding return type to RelativeLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentWayPointBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes cannot be turned into LayoutParams by a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWayPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. The parent is still
    // passed so the root gets LayoutParams generated by it, and the explicit addView below does
    // the attaching. A true attachToParent with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_way_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view surfaces as an exception after the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentWayPointBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // A labeled block used as a forward jump. Any break leaves the block with id still holding the
    // id that failed, and only the return at the end skips the error path. Lookups run in source
    // order, so if rvCards and scrollView were both absent the message would name rvCards.
    missingId: {
      id = R.id.checked_out_time;
      // The lookup is generic, so the result is cast on assignment. A view of another type under
      // this id throws ClassCastException rather than failing the null check.
      TranslatableTextView checkedOutTime = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutTime == null) {
        break missingId;
      }

      id = R.id.choose_activity_type_v;
      ChooseActivityTypeView chooseActivityTypeV = ViewBindings.findChildViewById(rootView, id);
      if (chooseActivityTypeV == null) {
        break missingId;
      }

      id = R.id.flInventories;
      FrameLayout flInventories = ViewBindings.findChildViewById(rootView, id);
      if (flInventories == null) {
        break missingId;
      }

      id = R.id.ivMandatoryActionsRedDot;
      View ivMandatoryActionsRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivMandatoryActionsRedDot == null) {
        break missingId;
      }

      id = R.id.llScrollViewChild;
      LinearLayout llScrollViewChild = ViewBindings.findChildViewById(rootView, id);
      if (llScrollViewChild == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.way_point_check_button;
      MaterialButton wayPointCheckButton = ViewBindings.findChildViewById(rootView, id);
      if (wayPointCheckButton == null) {
        break missingId;
      }

      id = R.id.way_point_plus_button;
      MaterialButton wayPointPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (wayPointPlusButton == null) {
        break missingId;
      }

      id = R.id.waypoint_fragment_bottom_panel;
      MaterialCardView waypointFragmentBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentBottomPanel == null) {
        break missingId;
      }

      id = R.id.waypoint_fragment_details_view;
      View waypointFragmentDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentDetailsView == null) {
        break missingId;
      }
      // The raw View is dropped here. Only the nested binding built from it is passed to the
      // constructor.
      FragmentWaypointListHeaderBinding binding_waypointFragmentDetailsView = FragmentWaypointListHeaderBinding.bind(waypointFragmentDetailsView);

      id = R.id.waypoint_fragment_external_notes;
      RecyclerView waypointFragmentExternalNotes = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentExternalNotes == null) {
        break missingId;
      }

      id = R.id.waypoint_fragment_external_notes_label;
      TranslatableTextView waypointFragmentExternalNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentExternalNotesLabel == null) {
        break missingId;
      }

      id = R.id.waypoint_fragment_external_notes_separator;
      View waypointFragmentExternalNotesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentExternalNotesSeparator == null) {
        break missingId;
      }
      // Bound right after its own null check and before the next lookup, like the details view
      // above.
      HorizontalDividerWayPointActionBinding binding_waypointFragmentExternalNotesSeparator = HorizontalDividerWayPointActionBinding.bind(waypointFragmentExternalNotesSeparator);

      id = R.id.waypoint_fragment_mandatory_actions_label;
      TranslatableTextView waypointFragmentMandatoryActionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentMandatoryActionsLabel == null) {
        break missingId;
      }

      id = R.id.waypoint_fragment_mandatory_actions_separator;
      View waypointFragmentMandatoryActionsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentMandatoryActionsSeparator == null) {
        break missingId;
      }
      HorizontalDividerWayPointActionBinding binding_waypointFragmentMandatoryActionsSeparator = HorizontalDividerWayPointActionBinding.bind(waypointFragmentMandatoryActionsSeparator);

      id = R.id.waypoint_fragment_user_notes;
      RecyclerView waypointFragmentUserNotes = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentUserNotes == null) {
        break missingId;
      }

      id = R.id.waypoint_fragment_user_notes_label;
      TranslatableTextView waypointFragmentUserNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentUserNotesLabel == null) {
        break missingId;
      }

      // No null check is needed because this is the argument itself. The cast throws
      // ClassCastException if bind is given a view that is not a RelativeLayout, and the same cast
      // is repeated for rootView below.
      RelativeLayout waypointFragmentViewRoot = (RelativeLayout) rootView;

      id = R.id.waypoint_scans_container;
      LinearLayout waypointScansContainer = ViewBindings.findChildViewById(rootView, id);
      if (waypointScansContainer == null) {
        break missingId;
      }

      id = R.id.waypoint_scans_header;
      TranslatableTextView waypointScansHeader = ViewBindings.findChildViewById(rootView, id);
      if (waypointScansHeader == null) {
        break missingId;
      }

      id = R.id.waypoint_scans_layout;
      LinearLayout waypointScansLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointScansLayout == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view. The root is passed twice, as rootView and
      // as waypointFragmentViewRoot.
      return new FragmentWayPointBinding((RelativeLayout) rootView, checkedOutTime,
          chooseActivityTypeV, flInventories, ivMandatoryActionsRedDot, llScrollViewChild, rvCards,
          scrollView, wayPointCheckButton, wayPointPlusButton, waypointFragmentBottomPanel,
          binding_waypointFragmentDetailsView, waypointFragmentExternalNotes,
          waypointFragmentExternalNotesLabel, binding_waypointFragmentExternalNotesSeparator,
          waypointFragmentMandatoryActionsLabel, binding_waypointFragmentMandatoryActionsSeparator,
          waypointFragmentUserNotes, waypointFragmentUserNotesLabel, waypointFragmentViewRoot,
          waypointScansContainer, waypointScansHeader, waypointScansLayout);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName turns it
    // into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers never receive a binding with missing
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
