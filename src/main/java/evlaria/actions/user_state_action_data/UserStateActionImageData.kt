/*
 * Image action payload holding the captured Bitmap with its image type and rule, plus an optional
 * form group UUID and an action id.
 */
package evlaria.actions.user_state_action_data

import android.graphics.Bitmap
import evlaria.models.enums.DriverActionRule
import evlaria.models.enums.ImageType

data class UserStateActionImageData(val rule: DriverActionRule, val imageType: ImageType,
                               val bitmap: Bitmap,
                               val formGroupUUID: String?, val actionId: Long) : UserStateActionData
