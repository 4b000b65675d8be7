/*
 * Question action payload pairing a rule with the list of question results.
 */
package evlaria.actions.user_state_action_data

import evlaria.models.QuestionResult
import evlaria.models.enums.DriverActionRule

data class UserStateActionQuestionData(val rule: DriverActionRule, val questionsResults: List<QuestionResult>) : UserStateActionData
