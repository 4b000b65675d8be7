/*
 * Replaces each #{expression} placeholder in a text with a value from a JavaScript evaluator,
 * which runs the expression over a JSON form of a task, waypoint and task inventory. The finished
 * text goes to a TextView or to a callback. The process-wide object works as a builder: init runs
 * first, then with, ofTask, ofWaypoint, ofTaskInventory and defaultValue set shared fields, and
 * inject or into(callback) reads them. The work runs on the worker executor, and each placeholder
 * is evaluated on its own. The final text is delivered on the response executor after the last
 * evaluation returns.
 */
package evlaria.content

import android.view.View
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.content.infrastracture.JsEvaluator
import evlaria.util.ext.isNullOrEmpty
import evlaria.util.ext.nonEmpty
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

@Suppress("ControlFlowWithEmptyBody", "IfThenToElvis")
object TaskPropertiesInjector {

    private lateinit var taskSerializer: TaskSerializer

    private lateinit var jsEvaluator: JsEvaluator

    private var taskId: Long = 0

    private var waypointId: Long = 0

    private var taskInventoryId: Long = 0

    /**
     * The view is held weakly, so this long-lived object does not keep it reachable.
     */
    private var targetViewRef: WeakReference<View>? = null

    private lateinit var workerThreadExecutor: Executor

    private lateinit var responseThreadExecutor: Executor

    // Matches #{expression} placeholders; group 1 is the expression
    private val regex: Regex = "#\\{(.*?)\\}".toRegex()

    private var inputText: String = ""

    /**
     * Used only by inject, in place of evaluated values that are empty once their quotes are
     * removed.
     */
    private var defaultText: String = ""

    fun with(input: String): TaskPropertiesInjector {

        this.inputText = input

        return this
    }

    fun into(view: View): TaskPropertiesInjector {

        targetViewRef = WeakReference(view)

        return this
    }

    /**
     * Unlike inject, this leaves the builder fields set and ignores defaultText, so empty values
     * become empty strings.
     */
    fun into(callback: ResultCallback<String>) {

        val taskId = this.taskId
        val waypointId = this.waypointId
        val inventoryId = this.taskInventoryId

        // Copied so that builder calls made later on the shared object cannot change a job that is
        // already running. It is a var because each evaluation callback rewrites it.
        var initialText = this.inputText

        workerThreadExecutor.execute {

            val matches = regex.findAll(initialText).toList()

            // With no placeholders, the text is returned unchanged and nothing is serialized.
            if(matches.isEmpty()) {
                responseThreadExecutor.execute { callback.onResult(initialText) }
                return@execute
            }

            val jsonObj = taskSerializer.serializeToJson(taskId, waypointId, inventoryId)

            // When there is no JSON to evaluate against, the placeholders stay in the text as
            // written.
            if(jsonObj.isNullOrEmpty()) {
                responseThreadExecutor.execute { callback.onResult(initialText) }
                return@execute
            }

            val json = jsonObj.toString()

            // Counts down once per evaluation callback, so the text is delivered only after every
            // match has reported back.
            var left = matches.size

            for (match in matches) {

                // Group 0 is the whole token and group 1 is the inner expression. For example, "Hi
                // #{task.name}" gives "#{task.name}" and "task.name".
                val placeholder = match.groupValues[0]

                val prop = match.groupValues[1]

                // replace swaps every occurrence of the token. A repeated placeholder is therefore
                // filled by its first callback, and the later ones find nothing left to replace.
                jsEvaluator.evaluate(json, prop) { evaluatedValue: String ->

                    initialText = initialText.replace(placeholder, sanitize(evaluatedValue))

                    left--

                    if (left == 0) {
                        responseThreadExecutor.execute { callback.onResult(initialText) }
                    }
                }
            }
        }
    }

    /**
     * LiveData.setValue must run on the main thread, so this relies on the response executor being
     * that thread.
     */
    fun asLiveData(): LiveData<String> {

        val data: MutableLiveData<String> = MutableLiveData()

        into(object : ResultCallback<String> {
            override fun onResult(result: String) {
                data.value = result
            }
        })

        return data
    }

    fun ofTask(taskId: Long): TaskPropertiesInjector {

        this.taskId = taskId

        return this
    }

    fun ofTaskInventory(taskInventoryId: Long): TaskPropertiesInjector {

        this.taskInventoryId = taskInventoryId

        return this
    }

    fun ofWaypoint(waypointId: Long): TaskPropertiesInjector {

        this.waypointId = waypointId

        return this
    }

    fun defaultValue(default: String): TaskPropertiesInjector {

        this.defaultText = default

        return this
    }

    fun inject() {

        // The fields are copied before they are cleared, so this request keeps its values while
        // the shared object is ready for the next one.
        val viewRef = targetViewRef
        val taskId = this.taskId
        val waypointId = this.waypointId
        val inventoryId = this.taskInventoryId

        var initialText = this.inputText
        val defaultText = this.defaultText

        // Reset the builder state for the next request
        inputText = ""
        this.taskId = 0
        this.waypointId = 0
        taskInventoryId = 0
        this.defaultText = ""

        workerThreadExecutor.execute {

            val matches = regex.findAll(initialText).toList()

            if(matches.isEmpty()) {
                setText(initialText, viewRef)
                return@execute
            }

            val jsonObj = taskSerializer.serializeToJson(taskId, waypointId, inventoryId)

            if(jsonObj.isNullOrEmpty()) {
                setText(initialText, viewRef)
                return@execute
            }

            val json = jsonObj.toString()

            var left = matches.size

            for (match in matches) {

                val placeholder = match.groupValues[0]

                val prop = match.groupValues[1]

                // Empty results fall back to the default captured for this request.
                jsEvaluator.evaluate(json, prop) { evaluatedValue: String ->

                    initialText = initialText.replace(placeholder, sanitize(evaluatedValue, defaultText))

                    left--

                    if (left == 0) {
                        setText(initialText, viewRef)
                    }
                }
            }
        }
    }

    /**
     * Only a TextView that is still reachable gets the text; a collected or non-text view is
     * skipped.
     */
    private fun setText(text: String, target: WeakReference<View>?) {

        val view = target?.get()

        if (view is TextView) {
            // The text is assigned on the response executor, so the view changes on that thread.
            responseThreadExecutor.execute { view.text = text }
        }
    }

    @VisibleForTesting
    internal fun sanitize(property: String, default: String = ""): String {

        // The quotes are stripped only when they sit at both ends. For example, "\"Road\"" gives
        // Road, while "\"\"" becomes empty and returns the default.
        val unwrappedProp = property.removeSurrounding("\"")

        return if(unwrappedProp.nonEmpty()) unwrappedProp else default
    }

    /**
     * This must run before any request, because the lateinit fields throw if they are read while
     * unset.
     */
    fun init(taskSerializer: TaskSerializer,
             jsEvaluator: JsEvaluator,
             backgroundExecutor: Executor,
             mainThreadExecutor: Executor) {

        TaskPropertiesInjector.taskSerializer = taskSerializer
        TaskPropertiesInjector.jsEvaluator = jsEvaluator
        TaskPropertiesInjector.workerThreadExecutor = backgroundExecutor
        TaskPropertiesInjector.responseThreadExecutor = mainThreadExecutor
    }
}
