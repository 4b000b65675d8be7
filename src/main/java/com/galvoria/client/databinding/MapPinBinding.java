package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

import java.util.Objects;

/**
 * <p>View-binding class for map_pin.xml</p>
 * <p>
 * Source: res/layout/map_pin.xml
 */
public final class MapPinBinding implements ViewBinding {

    /**
     * Root view of map_pin.xml.
     */
    @NonNull
    public final TranslatableTextView root;

    /**
     * Child view {@code getRoot()} with ID {@code R.id.tvMarker}.
     */
    @NonNull
    public final TranslatableTextView tvMarker;

    public MapPinBinding(
            @NonNull TranslatableTextView root,
            @NonNull TranslatableTextView tvMarker
    ) {
        // Both fields may refer to the same view, as bind does, because the layout root is the
        // marker text view itself.
        this.root = root;
        this.tvMarker = tvMarker;
    }

    /**
     * Returns the root view of map_pin.xml.
     *
     * @return Root view of map_pin.xml.
     */
    @NonNull
    @Override
    public TranslatableTextView getRoot() {
        return root;
    }

    /**
     * Inflates an instance of {@code MapPinBinding} by using
     * {@link LayoutInflater#inflate(int, ViewGroup, boolean)} with the specified {@code parent} and
     * {@code attachToRoot}.
     *
     * @param inflater     The {@code LayoutInflater} to use to instantiate {@code MapPinBinding}.
     * @param parent       Optional view to be the parent of the generated {@code MapPinBinding}.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the parent view.
     * @return the inflated {@code MapPinBinding} hierarchy.
     */
    @NonNull
    public static MapPinBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToRoot
    ) {
        // Inflated unattached so the returned root is the TranslatableTextView rather than the
        // parent.
        final View root = inflater.inflate(R.layout.map_pin, parent, false);
        if (attachToRoot) {
            // A null parent with attachToRoot set to true throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Inflates an instance of {@code MapPinBinding} by using
     * {@link LayoutInflater#inflate(int, ViewGroup, boolean)} without
     * an attachment to a parent.
     *
     * @param inflater The {@code LayoutInflater} to use to instantiate {@code MapPinBinding}.
     * @return the inflated {@code MapPinBinding} hierarchy.
     */
    @NonNull
    public static MapPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds the provided {@code rootView} to an instance of {@code MapPinBinding}.
     *
     * @param rootView The input parameter must have the same type of layout configuration since it is used
     *                 to create the current binding.
     * @return the {@code MapPinBinding} instance bound to {@code rootView}
     */
    @NonNull
    public static MapPinBinding bind(@NonNull View rootView) {
        // Fails early with the name rootView rather than a bare ClassCastException or a
        // NullPointerException later on.
        Objects.requireNonNull(rootView, "rootView");

        // The root view itself is the tvMarker view.
        final TranslatableTextView tvMarker = (TranslatableTextView) rootView;

        // Unlike the other bindings there is no child lookup and no missing-view error; a root
        // that is not a TranslatableTextView throws ClassCastException at the cast above.
        return new MapPinBinding(tvMarker, tvMarker);
    }
}
