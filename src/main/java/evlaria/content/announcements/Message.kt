/*
 * Read-only view of an admin message; its read state comes from wasRead().
 */
package evlaria.content.announcements

interface Message {
  val author: String
  val id: Long
  fun wasRead(): Boolean

  val message: String
  val readAtTimestamp: Long
  val time: String
}
