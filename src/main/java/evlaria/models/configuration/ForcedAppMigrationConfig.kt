/*
 * Reads forced app migration settings from a JSON object and falls back to empty package names and
 * a 14-day period when keys are missing. A feature-flag object decides whether migration is
 * switched on.
 */
package evlaria.models.configuration

import evlaria.util.annotations.Mockable
import evlaria.util.ext.nonEmpty
import org.json.JSONObject

@Mockable
open class ForcedAppMigrationConfig(json: JSONObject, featureFlags: FeatureFlags?) {
    val fromPackageName: String = json.optString("forced_driver_app_migration_from_package_name")
    open val toPackageName: String = json.optString("forced_driver_app_migration_to_package_name")
    open val daysUntilForcedAppMigration =
        json.optInt("days_until_forced_driver_app_migration", DEFAULT_DAYS_UNTIL_FORCED_APP_MIGRATION)
    /**
     * Without feature flags, migration counts as enabled.
     */
    open val isEnabled = featureFlags?.isForcedAppMigrationEnabled ?: true
    open fun isValid() = toPackageName.nonEmpty()

    /**
     * With empty JSON and no flags, isValid() returns false while isEnabled is true.
     */
    constructor() : this(JSONObject(), null)

    override fun toString(): String {
        return "ForcedAppMigrationConfig(fromPackageName='$fromPackageName', " +
                "toPackageName='$toPackageName', daysUntilForcedAppMigration=$daysUntilForcedAppMigration, " +
                "isEnabled=$isEnabled)"
    }

    companion object {
        private const val DEFAULT_DAYS_UNTIL_FORCED_APP_MIGRATION = 14
    }
}
