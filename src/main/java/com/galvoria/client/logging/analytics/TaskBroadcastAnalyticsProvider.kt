/*
 * Exposes an optional TaskBroadcastAnalytics instance, which implementers may leave null.
 */
package com.galvoria.client.logging.analytics

import evlaria.analytics.task_broadcast.TaskBroadcastAnalytics

interface TaskBroadcastAnalyticsProvider {

    val taskBroadcastAnalytics: TaskBroadcastAnalytics?
}
