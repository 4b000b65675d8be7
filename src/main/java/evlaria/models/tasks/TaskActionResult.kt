/*
 * Parcelable outcome of a task action, made of result and reason codes plus a set of mandatory
 * items. It counts as a success only when the result is 0 and the set is empty. The parcel holds
 * result, reason, then the list, and the parcel constructor reads them back in that same order.
 */
package evlaria.models.tasks

import android.os.Parcel
import android.os.Parcelable
import evlaria.models.configuration.TaskActionItem

class TaskActionResult() : Parcelable {

    var result: Int = 0
    var reason: Int = 0
    /**
     * Only the no-arg constructor leaves this unset, and calling success or writeToParcel before
     * it is assigned throws.
     */
    lateinit var mandatoryList: Set<TaskActionItem>

    fun success(): Boolean {
        return this.mandatoryList.isEmpty() && this.result == 0
    }


    override fun describeContents(): Int {

        return 0

    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(result)

        parcel.writeInt(reason)

        parcel.writeList(mandatoryList.toList())

    }


    constructor(parcel: Parcel) : this() {
        result = parcel.readInt()
        reason = parcel.readInt()
        val tmp = ArrayList<TaskActionItem>()
        parcel.readList(tmp as MutableList<Any?>, TaskActionItem::class.java.classLoader)
        mandatoryList = HashSet(tmp)

    }

    constructor(result: Int, reason: Int) : this() {
        this.result = result
        this.reason = reason
        mandatoryList = HashSet()
    }

    /**
     * Delegates first so the codes are set, then replaces the empty default set with the given
     * one.
     */
    constructor(result: Int, reason: Int, mandatoryList: Set<TaskActionItem>) : this(result, reason) {
        this.mandatoryList = mandatoryList
    }

    companion object CREATOR : Parcelable.Creator<TaskActionResult> {

        override fun createFromParcel(parcel: Parcel): TaskActionResult {

            return TaskActionResult(parcel)

        }


        override fun newArray(size: Int): Array<TaskActionResult?> {

            return arrayOfNulls(size)

        }

    }

}
