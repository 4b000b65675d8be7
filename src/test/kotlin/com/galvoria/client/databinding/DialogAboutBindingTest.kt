/*
 * Checks which text BringgResources puts into the translatable views of the inflated About dialog.
 * The privacy policy shows the server provider's string. Terms of service shows the bundled
 * string, since the server gives an empty string for it. The version view stays empty. Both
 * providers answer name lookups with an empty string, so only lookups by resource id decide what
 * each view shows.
 */
package com.galvoria.client.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.content.res.EmptyStringsProvider
import com.galvoria.client.content.res.StringsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogAboutBindingTest {

    /**
     * Resets the shared providers after each test so that the server text installed here is not
     * seen by later tests.
     */
    @After
    fun resetStrings() = BringgResources.init(EmptyStringsProvider())

    @Test
    fun inflatedTranslatableViewsShowServerTextElseBundledText() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val bundled = object : StringsProvider {
            override fun getString(name: String) = ""
            override fun getString(resId: Int) = context.getString(resId)
        }
        val server = object : StringsProvider {
            override fun getString(name: String) = ""
            override fun getString(resId: Int) = if (resId == R.string.privacy_policy) "Server privacy" else ""
        }
        BringgResources.init(bundled, server)

        val binding = DialogAboutBinding.inflate(LayoutInflater.from(context))

        assertEquals("Server privacy", binding.privacyPolicy.text.toString())
        assertEquals(context.getString(R.string.terms_of_service), binding.termsOfService.text.toString())
        assertEquals("", binding.version.text.toString())
    }
}
