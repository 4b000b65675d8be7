/*
 * Accepts an incoming admin message given by its parts, and registers one listener; passing null
 * clears it.
 */
package evlaria.content.announcements

interface AdminMessageEventListener {
  fun onNewMessage(
    messageId: Long,
    author: String,
    message: String,
    time: Long,
  )
  fun setOnNewMessageListener(listener: OnNewAdminMessageListener?)
}
