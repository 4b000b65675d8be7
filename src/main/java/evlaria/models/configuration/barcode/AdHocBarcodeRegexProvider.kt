package evlaria.models.configuration.barcode

import androidx.annotation.VisibleForTesting

import evlaria.models.Task
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable

/**
 * Supplies barcode regexes from the ad hoc scanning configuration. Match sets resolve task block
 * first, then tag block, then account block; reject sets are always empty.
 */
@Mockable
open class AdHocBarcodeRegexProvider(private val configProvider: ConfigProvider) : BarcodeRegexProvider {

    /**
     * Read from the configuration on every access, so a configuration change is visible on the
     * next call without rebuilding this provider.
     */
    @VisibleForTesting
    open val configRegex: HashSet<String>
        get() = configProvider.configuration.adHocScanningConfig.adHocScanRegexMatchSet

    /**
     * Regular expression for matching barcode values that should be allowed to scan. An empty set will result in no limitation on barcode values.
     */
    override fun getBarcodeMatchRegex(): HashSet<String> = configRegex

    /**
     * Returns list of regular expression for matching barcode values that should be rejected. An empty list will result in no values being rejected by the regex.
     */
    override fun getBarcodeRejectRegex(): Set<String> = emptySet()

    /**
     * Regular expression for matching barcode values that should be allowed to scan. An empty set will result in no limitation on barcode values.
     */
    override fun getBarcodeMatchRegex(task: Task): Set<String> {
        // An empty set counts as "not configured", so a task block with an empty set falls through
        // to the tag block instead of lifting all limits.
        val taskConfigRegex = getTaskConfigRegex(task.taskConfigurationId)
        if (taskConfigRegex.isEmpty()) {
            // if task block is empty then fallback to tag block
            val tagConfigRegex = getTagConfigRegex(task.tagId)

            // If the tag block is also empty the account-level set is returned, which may itself
            // be empty and then allows every barcode.
            return if (tagConfigRegex.isEmpty()) {
                // if tag block is empty then fallback to account block
                configRegex
            } else {
                // return tag block regex configuration
                tagConfigRegex
            }
        } else {
            // return task block regex configuration
            return taskConfigRegex
        }
    }

    /**
     * Returns list of regular expression for matching barcode values that should be rejected. An empty list will result in no values being rejected by the regex.
     */
    override fun getBarcodeRejectRegex(task: Task): Set<String> = emptySet()

    /**
     * A tag with no entry in the tag actions configuration yields an empty set, which makes the
     * caller fall back.
     */
    @VisibleForTesting
    fun getTagConfigRegex(tagId: Long): Set<String> {
        // get regex for the specific tag
        val tagModelConfig = configProvider.configuration.tagActionsConfig[tagId]
        return tagModelConfig?.adHocScanRegexMatchSet ?: emptySet()
    }

    /**
     * A missing task configuration entry yields an empty set rather than null, so the caller only
     * has to check for empty.
     */
    @VisibleForTesting
    fun getTaskConfigRegex(taskConfigurationId: Long): Set<String> {
        val taskModelConfig = configProvider.configuration.taskActionsConfig[taskConfigurationId]
        return taskModelConfig?.adHocScanRegexMatchSet ?: emptySet()
    }
}
