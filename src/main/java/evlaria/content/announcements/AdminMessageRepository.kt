/*
 * Reads and changes admin messages: observable full and unread lists, an unread check, read
 * marking and deletion by id.
 */
package evlaria.content.announcements

import androidx.lifecycle.LiveData

interface AdminMessageRepository {
  fun delete(messageId: Long)
  fun getMessages(): LiveData<Collection<Message>>

  fun getUnreadMessages(): LiveData<Collection<Message>>
  fun hasUnreadItems(): Boolean
  fun markRead(messageId: Long)
}
