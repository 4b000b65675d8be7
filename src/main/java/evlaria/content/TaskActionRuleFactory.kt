/*
 * Gives JsEvaluator the function name getActionRuleWithFactoryString; TaskActionRuleEvaluator
 * passes it task JSON and factory code.
 */
package evlaria.content

import android.content.Context
import evlaria.content.infrastracture.JsEvaluator
import evlaria.util.js.JavascriptEvaluator

class TaskActionRuleFactory(context: Context, javascriptEvaluator: JavascriptEvaluator) : JsEvaluator(context, javascriptEvaluator, "getActionRuleWithFactoryString")
