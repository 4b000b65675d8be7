/*
 * Builds the expansion header and layout and the selection group by hand in a themed context,
 * without inflating any layout. It then drives them with performClick and checks content
 * visibility, indicator rotation, the listener's expanded flags and the group's checked button.
 * The header learns its layout and indicator only through attribute references to view ids, so
 * those ids must be set on the real views before any click.
 */
package com.galvoria.client.util.ui.custom_views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.ExpansionHeader;
import com.galvoria.client.ui.Views.ExpansionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {

    /**
     * Wraps the application in AppTheme so every view built in these tests gets the app's theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void expansionHeaderTogglesItsLayoutAndTellsListeners() {
        View content = new View(context);
        ExpansionLayout layout = new ExpansionLayout(context);
        // This id must match the @id/expansionLayout reference given to the header in the
        // attribute set below.
        layout.setId(R.id.expansionLayout);
        layout.addView(content);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.expansion_layout, "@id/expansionLayout")
                .addAttribute(R.attr.expansion_headerIndicator, "@id/headerIndicator")
                .build();
        // The header is built with the attributes, so it holds the layout and indicator ids before
        // the indicator is created and added.
        ExpansionHeader header = new ExpansionHeader(context, attrs);
        ImageView indicator = new ImageView(context);
        indicator.setId(R.id.headerIndicator);
        header.addView(indicator);
        // The header and the layout are attached under one root, as siblings in a layout file
        // would be, before the first click.
        FrameLayout root = new FrameLayout(context);
        root.addView(header);
        root.addView(layout);
        List<Boolean> changes = new ArrayList<>();
        // Records every expanded flag the layout reports, in the order of the toggles.
        layout.addListener((l, expanded) -> changes.add(expanded));

        // The first click expands, so the content becomes visible and the indicator turns to 180
        // degrees. The second click collapses it back to GONE and 0 degrees.
        header.performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(180f, indicator.getRotation(), 0f);
        header.performClick();

        assertEquals(View.GONE, content.getVisibility());
        assertEquals(0f, indicator.getRotation(), 0f);
        // There is one callback per toggle: true for the expand, then false for the collapse.
        assertEquals(Arrays.asList(true, false), changes);
    }

    @Test
    public void selectionGroupMakesOneCheckableButtonPerItem() {
        List<Integer> clicked = new ArrayList<>();
        SelectionGroupView group = new SelectionGroupView(context);
        // setItems makes one child button per item, carrying the item's id, its text and its click
        // action.
        group.setItems(Arrays.asList(
                new SelectionGroupItem(R.id.qty_selection_all, "All", v -> clicked.add(R.id.qty_selection_all)),
                new SelectionGroupItem(R.id.qty_selection_none, "None", v -> clicked.add(R.id.qty_selection_none))));

        assertEquals(2, group.getChildCount());
        // Clicking one button runs only that item's action and makes its id the group's checked
        // button id.
        group.findViewById(R.id.qty_selection_none).performClick();

        assertEquals(Arrays.asList(R.id.qty_selection_none), clicked);
        assertEquals(R.id.qty_selection_none, group.getCheckedRadioButtonId());
    }
}
