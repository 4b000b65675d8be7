/*
 * Models a question with its answers, read from an org.json object and parcelable for passing
 * between Android components. The secondary constructor takes the question text and passes the
 * answers array to parseAnswersJson. That method builds each Answer from its object, using the
 * answer's position as a fallback id.
 */
package evlaria.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONObject

@Parcelize
open class QuestionActionData(val question: String, val answers: List<Answer>) : Parcelable {

    /**
     * Missing keys give an empty question and no answers instead of throwing.
     */
    constructor(json: JSONObject) : this(
        question = json.optString(PARAM_NAME_QUESTION),
        answers = parseAnswersJson(json.optJSONArray(PARAM_NAME_ANSWERS))
    )

    companion object {
        const val PARAM_NAME_QUESTION = "question"
        const val PARAM_NAME_ANSWERS = "answers"

        // A null array gives an empty list. Entries that are not objects are skipped, but the
        // index still advances, so later answers keep their original position-based fallback ids.
        internal fun parseAnswersJson(json: JSONArray?): List<Answer> {
            val result = mutableListOf<Answer>()

            if (json == null) return result

            val size = json.length()

            for (i in 0 until size) {
                val answer = json.optJSONObject(i)
                answer ?: continue

                // Answers without an id fall back to their 1-based position
                val defaultId = i + 1L
                result += Answer(answer, defaultId)
            }

            return result
        }
    }

    @Parcelize
    data class Answer internal constructor(
        val id: Long,
        val text: String,
        val goToId: Long
    ) : Parcelable {
        companion object {
            const val PARAM_NAME_ID = "id"
            const val PARAM_NAME_TEXT = "text"
            const val PARAM_NAME_GO_TO_ID = "go_to_id"
        }

        /**
         * The id comes from id, else from defaultId. For example, {"id":7,"go_to_id":3} gives id 7,
         * and {} at index 0 gives id 1.
         */
        constructor(json: JSONObject, defaultId: Long) : this(
            id = json.optLong(PARAM_NAME_ID, defaultId),
            text = json.optString(PARAM_NAME_TEXT),
            goToId = json.optLong(PARAM_NAME_GO_TO_ID)
        )
    }

}
