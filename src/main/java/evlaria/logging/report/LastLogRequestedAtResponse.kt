/*
 * Holds the server's raw date string for when logs were last requested.
 */
package evlaria.logging.report

import evlaria.util.annotations.Mockable

@Mockable
data class LastLogRequestedAtResponse(val lastLogsRequestedAt: String)
