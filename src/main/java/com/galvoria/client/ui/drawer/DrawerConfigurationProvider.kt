/*
 * Builds the side menu configuration. It returns the configuration from the config provider when
 * that one holds featured options or at least one section. Otherwise it assembles a default from
 * feature flags, with one main section in a fixed order. A second debug section is added only when
 * it has entries.
 */
package com.galvoria.client.ui.drawer

import evlaria.models.configuration.sidemenu.SidebarConfiguration
import evlaria.models.configuration.sidemenu.SidebarOption
import evlaria.models.configuration.sidemenu.SidebarSection
import evlaria.providers.ConfigProvider
import evlaria.providers.LocalUserProvider

class DrawerConfigurationProvider(private val configProvider: ConfigProvider, private val userProvider: LocalUserProvider) {

    fun getSidebarConfiguration(): SidebarConfiguration {
        configProvider.configuration.sideMenuFeatures.sidebarConfiguration?.let {
            // A configured sidebar with no featured options and no sections counts as absent and
            // falls through to the default.
            if (it.featuredOptions != null || it.sections.isNotEmpty()) {
                return it
            }
        }

        val configuration = configProvider.configuration

        val options = mutableListOf<SidebarOption>()
        // Future and current tasks are added together, gated by the same flag.
        if (configuration.isEnableFutureTasks) {
            options.add(SidebarOption(SidebarOption.Type.FUTURE_TASKS))
            options.add(SidebarOption(SidebarOption.Type.CURRENT_TASKS))
        }

        if (configuration.useInAppMessaging()) {
            options.add(SidebarOption(SidebarOption.Type.MESSAGES))
        }

        if (configuration.floatingInventoryConfig.enabled) {
            options.add(SidebarOption(SidebarOption.Type.FLOATING_INVENTORY))
        }

        if (configuration.allowViewingMap()) {
            options.add(SidebarOption(SidebarOption.Type.MAP))
        }

        // Call dispatch appears only when the merchant exists and has a non-empty phone.
        configuration.merchant?.phone?.let {
            if (it.isNotEmpty()) {
                options.add(SidebarOption(SidebarOption.Type.CALL_DISPATCH))
            }
        }

        // Scan is offered only in cluster mode and only for cluster mode types 2 and 4.
        if (configuration.isClusterMode &&
                (configuration.clusterModeType == 2 || configuration.clusterModeType == 4)) {
            options.add(SidebarOption(SidebarOption.Type.SCAN))
        }

        if (configuration.allowDeposits()) {
            options.add(SidebarOption(SidebarOption.Type.DEPOSITS))
        }

        if (configuration.allowRouteOptimization()) {
            options.add(SidebarOption(SidebarOption.Type.ROUTE_OPTIMIZATION))
        }

        if (configuration.routeSelectionIsAllowed()) {
            options.add(SidebarOption(SidebarOption.Type.SELECT_ROUTE))
        }

        if (configuration.isNeedDisplayHistory) {
            options.add(SidebarOption(SidebarOption.Type.HISTORY))
        }

        if (configuration.isEnableAchievements) {
            options.add(SidebarOption(SidebarOption.Type.ACHIEVEMENTS))
        }

        if (configuration.supportDynamicTasks()) {
            options.add(SidebarOption(SidebarOption.Type.ADD_TASK))
        }

        if (configuration.isEnableDeliveryBlocks) {
            options.add(SidebarOption(SidebarOption.Type.DELIVERY_BLOCKS))
        }

        // Feedback and options appear whatever the flags are.
        options.add(SidebarOption(SidebarOption.Type.FEEDBACK))
        options.add(SidebarOption(SidebarOption.Type.OPTIONS))


        // Invalid custom entries are dropped, and the rest become web-page options in list order
        // between OPTIONS and ABOUT. A null list adds nothing.
        configuration.sideMenuCustomEntries.orEmpty()
                .filter { it.isValid() }
                .map { SidebarOption(SidebarOption.Type.OPEN_WEB_PAGE, it.icon, SidebarOption.Data(it.url, it.title)) }
                .forEach { options.add(it) }

        options.add(SidebarOption(SidebarOption.Type.ABOUT))
        options.add(SidebarOption(SidebarOption.Type.LOGOUT))

        // For example, with every flag off and no custom entries, the only section holds FEEDBACK,
        // OPTIONS, ABOUT and LOGOUT.
        val sections = mutableListOf(SidebarSection(options))

        val debugOptions = mutableListOf<SidebarOption>()
        if (configuration.isHomeMapEnabled) {
            debugOptions.add(SidebarOption(SidebarOption.Type.DEBUG_HOME_MAP))
        }

        // A missing current user, or a null beta flag, counts as not beta.
        if (userProvider.currentUser?.isBeta == true) {
            debugOptions.add(SidebarOption(SidebarOption.Type.DEBUG_SERVER_MENU))
            debugOptions.add(SidebarOption(SidebarOption.Type.DEBUG_PREFERENCES_MENU))
        }

        if (debugOptions.isNotEmpty()) {
            sections.add(SidebarSection(debugOptions))
        }

        // Generated configurations never have featured options.
        return SidebarConfiguration(null, sections)
    }
}
