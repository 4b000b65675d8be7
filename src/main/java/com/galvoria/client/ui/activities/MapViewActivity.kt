/*
 * Hosts a map screen: it inflates activity_map_view, takes its toolbar from that layout, titles
 * the screen with the map-view string, and puts a new MapViewV2Fragment into map_container.
 */
package com.galvoria.client.ui.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.map.MapViewV2Fragment

class MapViewActivity : CustomBarActivity() {
    override fun getToolBar(): Toolbar {
        return findViewById(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same title goes on the toolbar and, if there is one, on the support action bar.
        toolBar.title = BringgResources.getString(R.string.drawer_map_view)
        supportActionBar?.let {
            it.title =BringgResources.getString(R.string.drawer_map_view)
        }
        // Tapping the toolbar's navigation icon acts like the back button.
        toolBar.setNavigationOnClickListener { onBackPressed() }

        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container, MapViewV2Fragment())
            .commit()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_map_view)
    }
}
