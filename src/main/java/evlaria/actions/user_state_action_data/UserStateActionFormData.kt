/*
 * Form action payload: a rule, values keyed by string, an optional form group UUID and an action
 * id.
 */
package evlaria.actions.user_state_action_data

import evlaria.models.enums.DriverActionRule

data class UserStateActionFormData(val rule: DriverActionRule, val values: Map<String, Any>,
                              val formGroupUUID: String?, val actionId: Long) : UserStateActionData
