/*
 * Records which answer was chosen for a question and serialises the pair as a Gson JsonObject with
 * question_id and answer_id.
 */
package evlaria.models

import android.os.Parcelable
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuestionResult(val questionId: Long,
                          val answerId: Long) : Parcelable {
    fun toJsonObject(): JsonObject {
        val json = JsonObject()
        json.addProperty("question_id", questionId)
        json.addProperty("answer_id", answerId)

        return json
    }
}
