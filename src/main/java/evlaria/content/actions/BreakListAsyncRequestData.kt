/*
 * Payload carrying a collection of Break records for one asynchronous request.
 */
package evlaria.content.actions

import evlaria.models.Break

class BreakListAsyncRequestData(
  val breaks: Collection<Break>
)
