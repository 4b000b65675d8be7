/*
 * Holds the optional waypoint fields the app may change and turns them into either a JSON body or
 * database ContentValues. Instances come from Builder, whose address fields are inherited from
 * AddressBuilder and copied by the private constructor. The two output methods rely on the has*
 * checks, so null, empty or non-positive values are left out. convertToJson returns null when
 * isEmpty() is true. The database form leaves out the customer name and the structured address
 * fields, and it formats the time windows as strings.
 */
package evlaria.models

import android.content.ContentValues
import android.text.TextUtils
import com.google.gson.JsonObject
import evlaria.tasks.AddressBuilder
import evlaria.util.LocationUtil
import evlaria.util.TimeUtil
import evlaria.util.annotations.Mockable

@Mockable
/**
 * This class holds data that the app may update for a waypoint.
 */
data class WayPointUpdatedDataFromApp(
    val taskId: Long,
    val wayPointId: Long,

    val startTimeWindow: Long? = null,
    val endTimeWindow: Long? = null,

    val customerName: String? = null,
    val customerPhone: String? = null,
    val customerEmail: String? = null,

    val lat: Double? = null,
    val lng: Double? = null,
    val formattedAddress: String? = null,
    val secondLineAddress: String? = null,
    val city: String? = null,
    val street: String? = null,
    val houseNumber: String? = null,
    val zipCode: String? = null
) {

    /**
     * The builder's address value becomes formattedAddress here. Every other builder field maps to
     * the property of the same name.
     */
    private constructor(builder: Builder) : this(
        builder.taskId,
        builder.wayPointId,
        builder.startTimeWindow,
        builder.endTimeWindow,
        builder.customerName,
        builder.customerPhone,
        builder.customerEmail,
        builder.lat,
        builder.lng,
        builder.address,
        builder.secondLineAddress,
        builder.city,
        builder.street,
        builder.houseNumber,
        builder.zipCode
    )

    /**
     * serializeWayPointDataToDB fills whatever this returns, so each call starts from a new, empty
     * ContentValues.
     */
    open fun getContentValues(): ContentValues{
        return ContentValues()
    }

    /**
     * Note: the code here does not validate that the given startTimeWindow and endTimeWindow
     * values make sense and do not overlap with the task's start or end EVENT times
     * (different from earliest start and latest start). The expectation is that the app
     * knows what it is doing
     */
    fun convertToJson() : JsonObject? {
        // isEmpty ignores coordinates and city, street, house number and zip code. Builder(1,
        // 2).lat(10.0).lng(20.0).build().convertToJson() therefore returns null even though it
        // holds valid coordinates.
        if (isEmpty()) {
            return null;
        }

        val jsonObj = JsonObject()
        if (hasFormattedAddress()) {
            jsonObj.addProperty("address", formattedAddress)
        }
        if (hasSecondLineAddress()) {
            jsonObj.addProperty("address_second_line", secondLineAddress)
        }

        if (hasStartTimeWindow()) {
            // The window goes out as the raw Long here, while serializeWayPointDataToDB converts
            // it to a string through TimeUtil.
            jsonObj.addProperty("no_earlier_than", startTimeWindow)
        }
        if (hasEndTimeWindow()) {
            jsonObj.addProperty("no_later_than", endTimeWindow)
        }

        if (hasCustomerName()) {
            jsonObj.addProperty("name", customerName)
        }
        if (hasCustomerPhone()) {
            jsonObj.addProperty("phone", customerPhone)
        }
        if (hasCustomerEmail()) {
            jsonObj.addProperty("email", customerEmail)
        }
        // Both values are written together. hasLatLng passes when only one of them is a valid
        // coordinate, so an invalid partner can still be sent.
        if (hasLatLng()) {
            jsonObj.addProperty("lat", lat)
            jsonObj.addProperty("lng", lng)
        }
        if (hasCity()) {
            jsonObj.addProperty("city", city)
        }
        if (hasStreet()) {
            jsonObj.addProperty("street", street)
        }
        if (hasHouseNumber()) {
            jsonObj.addProperty("house_number", houseNumber)
        }
        if (hasZipCode()) {
            jsonObj.addProperty("zipcode", zipCode)
        }

        return jsonObj
    }

    /**
     * Note: the code here does not validate that the given startTimeWindow and endTimeWindow
     * values make sense and do not overlap with the task's start or end EVENT times
     * (different from earliest start and latest start). The expectation is that the app
     * knows what it is doing
     */
    fun serializeWayPointDataToDB(): ContentValues {
        // Unlike convertToJson, there is no isEmpty check here, so an update with nothing set
        // yields an empty ContentValues rather than null.
        val contentValues = this.getContentValues()
        if (hasFormattedAddress()) {
            contentValues.put("address", formattedAddress)
        }
        if (hasSecondLineAddress()) {
            contentValues.put("address_second_line", secondLineAddress)
        }

        if (hasStartTimeWindow()) {
            // The !! cannot throw here, because hasStartTimeWindow has already required a non-null
            // value.
            contentValues.put("no_earlier_than", TimeUtil.getServerFormatTimeStringWithTZDifference(startTimeWindow!!))
        }

        if (hasEndTimeWindow()) {
            contentValues.put("no_later_than", TimeUtil.getServerFormatTimeStringWithTZDifference(endTimeWindow!!))
        }

        //The customer name is not written to the DB
        if (hasCustomerPhone()) {
            contentValues.put("phone", customerPhone)
        }
        if (hasCustomerEmail()) {
            contentValues.put("email", customerEmail)
        }

        if (hasLatLng()) {
            contentValues.put("lat", lat)
            contentValues.put("lng", lng)
        }

        // City, street, house number and zip code are never written to the database. Only the JSON
        // form carries them.
        return contentValues
    }

    /**
     * Returns true if none of the address lines, time windows or customer fields were passed in
     */
    fun isEmpty(): Boolean {
        //Lat, lng and the city, street, house number and zip code are not checked here
        return !hasFormattedAddress()
                && !hasSecondLineAddress()
                && !hasStartTimeWindow()
                && !hasEndTimeWindow()
                && !hasCustomerName()
                && !hasCustomerPhone()
                && !hasCustomerEmail()
    }

    /**
     * TextUtils.isEmpty only catches null and "", so a whitespace-only string like " " counts as
     * present here. hasCity and its siblings use isBlank and would treat it as absent.
     */
    fun hasFormattedAddress(): Boolean {
        return !TextUtils.isEmpty(formattedAddress)
    }
    fun hasSecondLineAddress(): Boolean {
        return !TextUtils.isEmpty(secondLineAddress)
    }
    /**
     * Zero or negative counts as unset. A startTimeWindow of 0 is skipped by both outputs and does
     * not stop isEmpty from returning true.
     */
    fun hasStartTimeWindow(): Boolean {
        val startTimeWindow = startTimeWindow
        return startTimeWindow != null && startTimeWindow > 0
    }
    fun hasEndTimeWindow(): Boolean {
        val endTimeWindow = endTimeWindow
        return endTimeWindow != null && endTimeWindow > 0
    }
    fun hasCustomerName(): Boolean {
        return !TextUtils.isEmpty(customerName)
    }
    fun hasCustomerPhone(): Boolean {
        return !TextUtils.isEmpty(customerPhone)
    }
    fun hasCustomerEmail(): Boolean {
        return !TextUtils.isEmpty(customerEmail)
    }
    /**
     * Both values must be non-null, but only one has to pass LocationUtil.isValidCoordinate. With
     * lat = null and lng = 20.0 this returns false. With both present it returns whatever
     * isValidCoordinate gives for either value.
     */
    fun hasLatLng(): Boolean {
        val lat = lat
        val lng = lng
        return lat != null && lng != null &&
                (LocationUtil.isValidCoordinate(lat) || LocationUtil.isValidCoordinate(lng))
    }
    /**
     * isBlank also treats whitespace-only text as missing, so a city of "  " is never serialized.
     */
    fun hasCity(): Boolean {
        val city = city
        return city != null && !city.isBlank()
    }
    fun hasStreet(): Boolean {
        val street = street
        return street != null && !street.isBlank()
    }
    fun hasHouseNumber(): Boolean {
        val houseNumber = houseNumber
        return houseNumber != null && !houseNumber.isBlank()
    }
    fun hasZipCode(): Boolean {
        val zipCode = zipCode
        return zipCode != null && !zipCode.isBlank()
    }

    /**
     * taskId and wayPointId are required up front. Every other field stays null unless its setter
     * is called, and build() reads them as they are, without checks.
     */
    class Builder(val taskId: Long, val wayPointId: Long) : AddressBuilder() {
        /**
         * These are internal so the outer class's private constructor can read them. Their initial
         * null is what the has* checks treat as "not provided".
         */
        internal var startTimeWindow : Long ?= null
        internal var endTimeWindow : Long ?= null
        internal var customerName : String ?= null
        internal var customerPhone : String ?= null
        internal var customerEmail : String ?= null

        fun startTimeWindow(startTimeWindowLong: Long) : Builder {
            startTimeWindow = startTimeWindowLong
            return this
        }

        fun endTimeWindow(endTimeWindowLong: Long) : Builder {
            endTimeWindow = endTimeWindowLong
            return this
        }

        fun customerName(customerName: String) : Builder {
            this.customerName = customerName
            return this
        }

        fun customerPhone(customerPhone: String) : Builder {
            this.customerPhone = customerPhone
            return this
        }

        fun customerEmail(customerEmail: String) : Builder {
            this.customerEmail = customerEmail
            return this
        }

        /**
         * Each override calls the AddressBuilder setter and returns this as Builder. That keeps
         * chains like address(...).customerName(...) compiling, since the inherited methods would
         * otherwise be typed as AddressBuilder.
         */
        override fun address(address: String?): Builder {
            super.address(address)
            return this
        }
        override fun secondLineAddress(secondLineAddress: String?): Builder {
            super.secondLineAddress(secondLineAddress)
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
        override fun city(city: String): Builder {
            super.city(city)
            return this
        }
        override fun street(street: String): Builder {
            super.street(street)
            return this
        }
        override fun houseNumber(houseNumber: String): Builder {
            super.houseNumber(houseNumber)
            return this
        }
        override fun zipCode(zipCode: String?): Builder {
            super.zipCode(zipCode)
            return this
        }

        /**
         * No validation happens here. Empty strings, zero times or out-of-range coordinates are
         * stored as given and only filtered out later by the has* methods during serialization.
         */
        fun build(): WayPointUpdatedDataFromApp {
            return WayPointUpdatedDataFromApp(this)
        }
    }
}
