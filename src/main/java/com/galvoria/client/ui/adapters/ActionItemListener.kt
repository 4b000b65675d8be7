/*
 * Callbacks an action-item row uses to ask whether its item is mandatory and to report taps.
 */
package com.galvoria.client.ui.adapters

interface ActionItemListener {
  fun isMandatory(item: ActionItemWrapper): Boolean
  fun onClick(position: Int)
}
