/*
 * Holds typed references to the fragment_voice_assistant_help layout: a close icon, a RecyclerView
 * and a title under a ConstraintLayout root. The inflate overloads create the tree and pass it to
 * bind, which looks up the three children by ID and throws with the name of the first one that is
 * absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentVoiceAssistantHelpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView iconClose;

  /**
   * Only the reference is kept; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView listVoiceCommands;

  @NonNull
  public final TranslatableTextView title;

  public FragmentVoiceAssistantHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView iconClose, @NonNull RecyclerView listVoiceCommands,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.iconClose = iconClose;
    this.listVoiceCommands = listVoiceCommands;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceAssistantHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceAssistantHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView; with false, the root is returned
    // unattached.
    View root = inflater.inflate(R.layout.fragment_voice_assistant_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceAssistantHelpBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break reports the correct missing ID.
    missingId: {
      id = R.id.icon_close;
      FontAwesomeTextView iconClose = ViewBindings.findChildViewById(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.list_voice_commands;
      RecyclerView listVoiceCommands = ViewBindings.findChildViewById(rootView, id);
      if (listVoiceCommands == null) {
        break missingId;
      }

      // R.id.title is also used by the voice assistant binding, but the lookup searches only under
      // this root, so the two layouts do not clash.
      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown before any holder exists.
      return new FragmentVoiceAssistantHelpBinding((ConstraintLayout) rootView, iconClose,
          listVoiceCommands, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
