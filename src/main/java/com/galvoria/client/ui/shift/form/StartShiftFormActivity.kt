/*
 * Hosts the start shift form. It inflates its view binding layout, sets the layout's toolbar as
 * the action bar with an Up arrow and a localized title, and sends the Up arrow to the back
 * action.
 */
package com.galvoria.client.ui.shift.form

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ActivityStartShiftFormBinding

/**
 * Activity for the shift start form.
 */
class StartShiftFormActivity : AppCompatActivity() {

    lateinit var binding: ActivityStartShiftFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStartShiftFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = BringgResources.getString(R.string.start_shift_form_title)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Treats toolbar Up like the back button; returning true tells the framework the
        // navigation was handled.
        onBackPressed()
        return true
    }
}
