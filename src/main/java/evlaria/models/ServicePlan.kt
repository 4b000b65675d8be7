/*
 * A parcelable service plan whose fields Gson maps from the snake_case keys shown. The task
 * configuration and tag ids may be null.
 */
package evlaria.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

@Mockable
@Parcelize
data class ServicePlan constructor(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String,
    @SerializedName("task_configuration_id") val taskConfigurationId: Long?,
    @SerializedName("tag_id") val tagId: Long?
) : Parcelable
