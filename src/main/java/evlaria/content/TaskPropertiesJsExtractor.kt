/*
 * Binds the generic JavaScript evaluator to the getTaskPropertiesWithQueryString function for task
 * property queries.
 */
package evlaria.content

import android.content.Context
import evlaria.content.infrastracture.JsEvaluator
import evlaria.util.js.JavascriptEvaluator

class TaskPropertiesJsExtractor(context: Context, javascriptEvaluator: JavascriptEvaluator) :
    JsEvaluator(context, javascriptEvaluator, "getTaskPropertiesWithQueryString")
