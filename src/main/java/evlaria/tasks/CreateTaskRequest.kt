/*
 * Holds the data for creating a task and turns it into a JSON body. Callers fill a Builder, whose
 * address fields come from AddressBuilder, and build() passes every value into the constructor.
 * When the object is created, the constructor turns the three Date values into the formatted
 * strings sent as scheduled_at, scheduled_at_date, scheduled_at_time, no_earlier_than and
 * no_later_than. toJson() then hands the whole object to GsonUtil.
 */
package evlaria.tasks

import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import evlaria.gson.util.GsonUtil
import evlaria.util.annotations.Mockable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.parcelize.Parcelize

/**
 * The formatted strings are body properties, so equals, hashCode and copy use only the constructor
 * values. Parcelize writes only those constructor values, so the strings are computed again from
 * the Date values after unparcelling or copy().
 */
@Mockable
@Parcelize
data class CreateTaskRequest(

    @SerializedName("customer_id")
    val customerId: Long?,

    @SerializedName("email")
    val customerEmail: String?,

    @SerializedName("phone")
    val customerPhone: String?,

    @SerializedName("customer_name")
    val customerName: String?,

    @SerializedName("address")
    val address: String?,

    @SerializedName("address_second_line")
    val addressSecondLine: String?,

    @SerializedName("lat")
    val lat: Double?,

    @SerializedName("lng")
    val lng: Double?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("external_id")
    val externalId: String?,

    @SerializedName("scan")
    val scanCode: String?,

    @SerializedName("pickup_dropoff_option")
    val taskType: Int?,

    @SerializedName("task_type_id")
    val taskTypeId: Int?,

    @SerializedName("zipcode")
    val zipCode: String?,

    @SerializedName("asap")
    val asap: Boolean?,

    @SerializedName("service_plan_id")
    val servicePlanId: Long?,

    @SerializedName("city")
    val city: String?,

    @SerializedName("street")
    val street: String?,

    @SerializedName("house_number")
    val houseNumber: String?,

    val scheduledAtTs: Date?,

    val timeWindowStartTs: Date?,

    val timeWindowEndTs: Date?
) : Parcelable {

    /**
     * The formatter's time zone is set to UTC, so the literal 'Z' matches the value. A device at
     * UTC+2 formats 12:00 UTC as "...T12:00:00.000Z".
     */
    @SerializedName("scheduled_at")
    val scheduledAt = scheduledAtTs?.let {
        // A new formatter is made on each use because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device's locale.
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
    }

    /**
     * The formatter has no time zone set, so it uses the device's zone, unlike scheduled_at. For
     * example, an instant at 23:30 UTC on a UTC+2 device gives the next day's date here, while
     * scheduled_at shows the earlier day.
     */
    @SerializedName("scheduled_at_date")
    val scheduledAtDate = scheduledAtTs?.let {
        SimpleDateFormat("MM-dd-yyyy", Locale.US).format(it)
    }

    @SerializedName("scheduled_at_time")
    val scheduledAtTime = scheduledAtTs?.let {
        // 24-hour time with no zone, taken from the device's local clock.
        SimpleDateFormat("HH:mm:ss", Locale.US).format(it)
    }

    /**
     * This uses the same UTC pattern as scheduled_at. It is null whenever the builder's
     * timeWindowStart was never set.
     */
    @SerializedName("no_earlier_than")
    val timeWindowStart = timeWindowStartTs?.let {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
    }

    /**
     * This uses the same UTC pattern as scheduled_at and no_earlier_than, and it is null when
     * timeWindowEnd was never set.
     */
    @SerializedName("no_later_than")
    val timeWindowEnd = timeWindowEndTs?.let {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
    }

    /**
     * Fields that are left unset stay null in the request. city, street and houseNumber have no
     * overrides here, but build() reads them from AddressBuilder.
     */
    class Builder : AddressBuilder() {
        /**
         * All builder fields are public vars, so they can be set directly or through the chained
         * setters below.
         */
        var customerId: Long? = null
        var customerEmail: String? = null
        var customerPhone: String? = null
        var customerName: String? = null
        var title: String? = null
        var externalId: String? = null
        var scanCode: String? = null
        var taskType: Int? = null
        var taskTypeId: Int? = null
        var scheduledAt: Date? = null
        var timeWindowStart: Date? = null
        var timeWindowEnd: Date? = null
        var asap : Boolean? = null
        var servicePlanId: Long? = null

        /**
         * This setter takes a non-null value. To clear asap back to null, assign the property
         * directly.
         */
        fun asap(asap: Boolean): Builder {
            this.asap = asap
            return this
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests. The builder's secondLineAddress becomes addressSecondLine, and
         * its Date fields become the ...Ts constructor values.
         */
        fun build(): CreateTaskRequest {
            return CreateTaskRequest(
                customerId = customerId,
                customerEmail = customerEmail,
                customerPhone = customerPhone,
                customerName = customerName,
                address = address,
                addressSecondLine = secondLineAddress,
                lat = lat,
                lng = lng,
                title = title,
                externalId = externalId,
                scanCode = scanCode,
                taskType = taskType,
                taskTypeId = taskTypeId,
                zipCode = zipCode,
                asap = asap,
                servicePlanId = servicePlanId,
                city = city,
                street = street,
                houseNumber = houseNumber,
                scheduledAtTs = scheduledAt,
                timeWindowStartTs = timeWindowStart,
                timeWindowEndTs = timeWindowEnd
            )
        }

        fun customerEmail(customerEmail: String?): Builder {
            this.customerEmail = customerEmail
            return this
        }

        fun customerId(customerId: Long?): Builder {
            this.customerId = customerId
            return this
        }

        fun customerName(customerName: String?): Builder {
            this.customerName = customerName
            return this
        }

        fun customerPhone(customerPhone: String?): Builder {
            this.customerPhone = customerPhone
            return this
        }

        fun externalId(externalId: String?): Builder {
            this.externalId = externalId
            return this
        }

        fun scanCode(scanCode: String?): Builder {
            this.scanCode = scanCode
            return this
        }

        /**
         * scheduledAt, servicePlanId and both time-window setters accept only non-null values.
         * Only direct assignment can reset these fields to null.
         */
        fun scheduledAt(scheduledAt: Date): Builder {
            this.scheduledAt = scheduledAt
            return this
        }

        fun servicePlanId(servicePlanId: Long): Builder {
            this.servicePlanId = servicePlanId
            return this
        }

        fun taskType(taskType: Int?): Builder {
            this.taskType = taskType
            return this
        }

        fun taskTypeId(taskTypeId: Int?): Builder {
            this.taskTypeId = taskTypeId
            return this
        }

        fun timeWindowEnd(timeWindowEnd: Date): Builder {
            this.timeWindowEnd = timeWindowEnd
            return this
        }

        fun timeWindowStart(timeWindowStart: Date): Builder {
            this.timeWindowStart = timeWindowStart
            return this
        }

        fun title(title: String?): Builder {
            this.title = title
            return this
        }


        /**
         * Each address override calls the AddressBuilder setter and then returns this Builder.
         * This lets a chain that starts with an address setter still reach the task setters.
         */
        override fun address(address: String?): Builder {
            super.address(address)
            return this
        }

        override fun lat(lat: Double?): Builder {
            super.lat(lat)
            return this
        }

        override fun lng(lng: Double?): Builder {
            super.lng(lng)
            return this
        }

        override fun secondLineAddress(secondLineAddress: String?): Builder {
            super.secondLineAddress(secondLineAddress)
            return this
        }

        override fun zipCode(zipCode: String?): Builder {
            super.zipCode(zipCode)
            return this
        }
    }

    /**
     * The object, including its derived date strings, is passed to GsonUtil.parseToJson. A new
     * JsonObject comes back on every call.
     */
    fun toJson(): JsonObject {
        return GsonUtil.parseToJson(this)
    }


}
