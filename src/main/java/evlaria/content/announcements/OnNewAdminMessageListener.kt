/*
 * Single-method listener that is told about each admin message accepted as new.
 */
package evlaria.content.announcements

fun interface OnNewAdminMessageListener {
  fun onNewMessage(message: Message)
}
