/*
 * Reads the answered questions of one waypoint from its JSON object and tags each with that
 * waypoint's id. Every path that finds no usable answers array returns a new empty HashSet, so
 * callers never get null.
 */
package evlaria.models.parsers

import com.google.gson.reflect.TypeToken

import evlaria.gson.util.GsonUtil
import evlaria.models.DoneQuestion

import java.util.HashSet

import org.json.JSONObject

object DoneQuestionParser {

    private val gson = GsonUtil.gson

    const val PARAM_NAME_ID = "id"
    const val PARAM_NAME_ANSWERS = "answers"

    fun parse(jsonWaypoint: JSONObject?): Set<DoneQuestion> {
        var questions: Set<DoneQuestion> = HashSet()
        jsonWaypoint?.let {
            if (it.has(PARAM_NAME_ANSWERS)) {
                // optLong gives 0 when the waypoint has no numeric id, and that 0 is then stamped
                // on every question.
                val waypointId = it.optLong(PARAM_NAME_ID)
                val jsonAnswers = it.optJSONArray(PARAM_NAME_ANSWERS)
                if (jsonAnswers != null) {
                    // The TypeToken carries the Set<DoneQuestion> element type, which is erased at
                    // runtime, to Gson.
                    val type = object : TypeToken<Set<DoneQuestion>>() {}.type
                    questions = gson.fromJson(jsonAnswers.toString(), type)
                    questions.forEach {
                        it.waypointId = waypointId
                    }
                } else {
                    questions = HashSet()
                }
            } else {
                questions = HashSet()
            }
        } ?: run {
            questions = HashSet()
        }

        return questions
    }
}
