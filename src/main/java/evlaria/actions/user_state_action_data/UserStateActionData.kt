/*
 * Memberless marker interface implemented by the form, image and question action payloads.
 */
package evlaria.actions.user_state_action_data

interface UserStateActionData
