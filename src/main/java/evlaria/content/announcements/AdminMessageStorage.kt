/*
 * Keeps admin messages in an id-keyed map that is guarded by locking on the map itself. Every
 * change is also written to MessageStorage on the disk executor, and the sorted list is then
 * reposted through LiveData. init() loads stored messages asynchronously. Until that load
 * finishes, deleted ids are remembered so the load cannot bring them back, and entries added in
 * memory take precedence over stored ones. The unread list is derived by filtering each posted
 * list.
 */
package evlaria.content.announcements

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import evlaria.SDKExecutors
import evlaria.logging.BringgLog
import evlaria.storage.db.MessageStorage
import evlaria.util.TimeUtil
import evlaria.util.ext.isNullOrEmpty

import java.util.Collections
import java.util.TreeMap

internal class AdminMessageStorage(
  val messageStorage: MessageStorage,
  val executors: SDKExecutors,
): AdminMessageRepository, AdminMessageEventListener {
  private val logTag = "AdminMessageStorage"
  private val messageMap = TreeMap<Long, AdminMessage>()
  /**
   * Holds ids deleted before init's load completes; that load skips these ids and then clears the
   * set.
   */
  private val deletedIds = HashSet<Long>()
  private var loaded = false
  private val mutableMessages = MutableLiveData<Collection<Message>>(emptyList())
  private val messages: LiveData<Collection<Message>> = mutableMessages
  private val unreadMessages: LiveData<Collection<Message>> = Transformations.map(messages) { input ->
    Collections.unmodifiableList(input.filter { !it.wasRead() })
  }

  private var onNewMessageListener: OnNewAdminMessageListener? = null

  private fun publishMessages() {
    // The sort uses AdminMessage's natural order and runs under the lock; postValue allows the
    // post to come from any thread.
    val messages = synchronized(messageMap) { messageMap.values.sorted() }
    mutableMessages.postValue(messages)
  }

  override fun delete(messageId: Long) {
    val removed = synchronized(messageMap) {
      // Before the load, the first delete of an id counts as removed even if the id is not yet in
      // memory, so the storage delete still runs. A repeated id makes add return false.
      val pending = !loaded && deletedIds.add(messageId)
      messageMap.remove(messageId) != null || pending
    }
    if (removed) {
      executors.disk().execute {
        messageStorage.removeMessageById(messageId)
      }
      publishMessages()
    }
  }

  override fun getMessages(): LiveData<Collection<Message>> = messages

  override fun getUnreadMessages(): LiveData<Collection<Message>> = unreadMessages

  override fun hasUnreadItems(): Boolean {
    return synchronized(messageMap) {
      messageMap.values.any { message ->
        !message.wasRead()
      }
    }
  }

  fun init() {
    executors.disk().execute {
      val stored = messageStorage.getMessages()
      synchronized(messageMap) {
        stored.forEach {
          if (!messageMap.containsKey(it.id) && !deletedIds.contains(it.id)) {
            messageMap[it.id] = it
          }
        }
        // Once the load is done, deletes act only on the map and storage, so tracking them stops.
        deletedIds.clear()
        loaded = true
      }
      publishMessages()
    }
  }

  override fun markRead(messageId: Long) {
    val messageToRead = synchronized(messageMap) { messageMap[messageId] }

    // Unknown or already-read ids do nothing: no storage write and no publish.
    if (messageToRead != null && !messageToRead.wasRead()) {
      messageToRead.markRead()
      executors.disk().execute {
        messageStorage.addMessage(messageToRead)
      }
      publishMessages()
    }
  }

  override fun onNewMessage(messageId: Long, author: String, message: String, time: Long) {
    // Checks run in order (empty text, unformattable time, id -1), and each failure logs the
    // problem and drops the message.
    if (TextUtils.isEmpty(message)) {
      BringgLog.error(logTag, "message is empty")
      return
    }

    val messageTime = TimeUtil.getLocalizedDateAndTimeFormat(time)
    if (messageTime.isNullOrEmpty()) {
      BringgLog.error(logTag, "time is empty, time=$time")
      return
    }

    val newMessage = AdminMessage(messageId, message, messageTime, author)
    if (messageId == -1L) {
      BringgLog.error(logTag, "invalid announcement message id, message=$newMessage")
      return
    }

    val existingMessage = synchronized(messageMap) { messageMap[messageId] }
    // A known id with the same text and formatted time is ignored. If either differs, the new
    // message replaces the entry and the listener is notified again.
    if (existingMessage?.message == message && existingMessage.time == newMessage.time) {
      BringgLog.warn(logTag, "announcement already exist, message=$newMessage")
      return
    }

    synchronized(messageMap) { messageMap[newMessage.id] = newMessage }

    executors.disk().execute {
      messageStorage.addMessage(newMessage)
    }
    publishMessages()

    // The listener fires only after the map update, the storage queueing and the publish.
    onNewMessageListener?.onNewMessage(newMessage)
  }

  override fun setOnNewMessageListener(listener: OnNewAdminMessageListener?) {
    onNewMessageListener = listener
  }
}
