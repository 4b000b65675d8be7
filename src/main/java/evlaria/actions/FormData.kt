/*
 * Holds one filled form: its text values, image URIs, signature captures and question results,
 * with the last three empty by default.
 */
package evlaria.actions

import evlaria.models.QuestionResult
import evlaria.models.configuration.forms.Form
import evlaria.models.configuration.forms.FormField
import evlaria.util.annotations.Mockable

@Mockable
open class FormData(
    val form: Form, val values: Map<FormField, String>,
    val images: Map<FormField, FormImageData> = emptyMap(),
    val signatures: Map<FormField, FormSignatureData> = emptyMap(),
    val questionResults: List<QuestionResult> = emptyList()
) {
    /**
     * The union of keys from the three maps, so a field found in several maps counts once.
     */
    val submittedFields: Set<FormField> = values.keys + images.keys + signatures.keys
}
