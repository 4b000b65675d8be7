/*
 * Holds the image URIs chosen for one image form field.
 */
package evlaria.actions

import android.net.Uri

data class FormImageData(val images: Collection<Uri>)
