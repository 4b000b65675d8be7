/*
 * Announcement data class whose read state is a mutable timestamp.
 */
package evlaria.content.announcements

/**
 * An announcement sent to the driver. readAtTimestamp is 0 until the message is marked read;
 * messages sort by id, so older messages come first.
 */
data class AdminMessage(
  override val id: Long,
  override val message: String,
  override val time: String,
  override val author: String,
  override var readAtTimestamp: Long = 0
) : Message, Comparable<AdminMessage> {

  override fun wasRead(): Boolean = readAtTimestamp > 0

  /**
   * Stamps the wall-clock time; readAtTimestamp is a constructor property, so once marked, the
   * message no longer equals an unread copy.
   */
  fun markRead() {
    readAtTimestamp = System.currentTimeMillis()
  }

  override fun compareTo(other: AdminMessage): Int = id.compareTo(other.id)
}
