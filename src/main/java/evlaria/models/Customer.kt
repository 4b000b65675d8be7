/*
 * Holds one customer record and converts it between four forms: JSON parsed through GsonUtil, an
 * Android Parcel, a database Cursor row and ContentValues for writing a row. Name and location
 * name are kept raw and are only title-cased when read through the name and locationName getters,
 * so every serialized form carries the text as received. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order, with imageUrl placed before phone rather
 * than in declaration order. The address type leaves as its integer id and comes back by looking
 * that id up.
 */
package evlaria.models

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import evlaria.gson.util.GsonUtil
import evlaria.models.enums.AddressType
import evlaria.util.Utils
import evlaria.util.annotations.Mockable
import evlaria.util.ext.optString
import org.json.JSONObject

/**
 * As a data class, equals, hashCode and copy cover all fourteen constructor fields, including the
 * private raw name, SMS flag and raw location name.
 */
@Mockable
data class Customer(
        @SerializedName("id") val id: Long = 0L,
        @SerializedName("external_id") val externalId: String = "",
        @SerializedName("name") private val rawName: String = "",
        @SerializedName("phone") val phone: String = "",
        @SerializedName("email") val email: String = "",
        @SerializedName("address") val address: String = "",
        @SerializedName("address_second_line") val addressSecondLine: String = "",
        @SerializedName("zipcode") val zipCode: String = "",
        @SerializedName("image") val imageUrl: String = "",
        @SerializedName("lat") val lat: Double = 0.toDouble(),
        @SerializedName("lng") val lng: Double = 0.toDouble(),
        @SerializedName("allow_sending_sms") private val allowSendingSms: Boolean = DEFAULT_ALLOW_SENDING_SMS,
        @SerializedName("address_type") val addressType: AddressType? = AddressType.ADDRESS_TYPE_UNDEFINED,
        @SerializedName("location_name") private val rawLocationName: String = "") : Parcelable {

    /**
     * Any null string read from the parcel becomes an empty string, matching the constructor
     * defaults.
     */
    constructor(parcel: Parcel) : this(
            id = parcel.readLong(),
            externalId = parcel.readString() ?: "",
            rawName = parcel.readString() ?: "",
            imageUrl = parcel.readString() ?: "",
            phone = parcel.readString() ?: "",
            email = parcel.readString() ?: "",
            address = parcel.readString() ?: "",
            addressSecondLine = parcel.readString() ?: "",
            zipCode = parcel.readString() ?: "",
            lat = parcel.readDouble(),
            lng = parcel.readDouble(),
            allowSendingSms = parcel.readByte() != 0.toByte(),
            addressType = AddressType.getAddressTypeById(parcel.readInt()),
            rawLocationName = parcel.readString() ?: "")

    /**
     * Rows carry no second address line or zip code, so these come back empty. Email is read here
     * even though serializeToDB never writes it.
     */
    constructor(cursor: Cursor) : this(
            id = cursor.getLong(cursor.getColumnIndex("id")),
            externalId = cursor.optString(cursor.getColumnIndex("external_id")),
            rawName = cursor.optString(cursor.getColumnIndex("name")),
            phone = cursor.optString(cursor.getColumnIndex("phone")),
            email = cursor.optString(cursor.getColumnIndex("email")),
            address = cursor.optString(cursor.getColumnIndex("address")),
            addressSecondLine = "",
            zipCode = "", imageUrl =
    cursor.optString(cursor.getColumnIndex("image")),
            lat = cursor.getDouble(cursor.getColumnIndex("lat")),
            lng = cursor.getDouble(cursor.getColumnIndex("lng")),
            allowSendingSms = cursor.getInt(cursor.getColumnIndex("allow_send_sms")) == 1,
            addressType = AddressType.getAddressTypeById(cursor.getInt(cursor.getColumnIndex("address_type"))),
            rawLocationName = cursor.optString(cursor.getColumnIndex("location_name")))

    /**
     * Blank input such as "   " yields an empty string; anything else goes through
     * Utils.toTitleCase.
     */
    val name: String
        get() = if (rawName.isBlank()) "" else Utils.toTitleCase(rawName)

    val locationName: String
        get() = if (rawLocationName.isBlank()) "" else Utils.toTitleCase(rawLocationName)

    /**
     * A null address type, which an explicit JSON null can produce, falls back to the undefined
     * type's id, so the database and the parcel always get an int.
     */
    val addressTypeId: Int
        get() = (addressType ?: AddressType.ADDRESS_TYPE_UNDEFINED).id

    fun canSendSms() = allowSendingSms

    /**
     * Writes eleven of the fourteen fields, leaving out email, second address line and zip code.
     * It stores rawName and rawLocationName rather than the title-cased getters, so the row keeps
     * the text as received.
     */
    fun serializeToDB(cv: ContentValues) {
        cv.put("id", id)
        cv.put("name", rawName)
        cv.put("external_id", externalId)
        cv.put("address", address)
        cv.put("lat", lat)
        cv.put("lng", lng)
        cv.put("phone", phone)
        cv.put("image", imageUrl)
        // Stored as 1 or 0; the Cursor constructor treats only 1 as true.
        cv.put("allow_send_sms", if (allowSendingSms) 1 else 0)
        cv.put("address_type", addressTypeId)
        cv.put("location_name", rawLocationName)
    }

    /**
     * Order must mirror the Parcel constructor exactly, because a Parcel holds no field names;
     * moving one write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(externalId)
        parcel.writeString(rawName)
        parcel.writeString(imageUrl)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(address)
        parcel.writeString(addressSecondLine)
        parcel.writeString(zipCode)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeByte((if (allowSendingSms) 1 else 0).toByte())
        // Uses addressTypeId, so a null type is sent as the undefined id and is read back through
        // getAddressTypeById.
        parcel.writeInt(addressTypeId)
        parcel.writeString(rawLocationName)
    }

    override fun describeContents(): Int = 0

    // Name and location name are printed as stored, without title-casing.
    override fun toString(): String =
            "Customer(id=$id, externalId=$externalId, name=$rawName, phone=$phone, email=$email, " +
                    "address=$address, addressSecondLine=$addressSecondLine, zipCode=$zipCode, " +
                    "imageUrl=$imageUrl, lat=$lat, lng=$lng, allowSendingSms=$allowSendingSms, " +
                    "addressType=$addressType, locationName=$rawLocationName)"

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = object : Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel) = Customer(parcel)
            override fun newArray(size: Int): Array<Customer?> = arrayOfNulls(size)
        }

        /**
         * Serves as the constructor default for allowSendingSms.
         */
        const val DEFAULT_ALLOW_SENDING_SMS = true

        @JvmStatic
        fun fromJSON(jsonCustomer: JSONObject): Customer {
            return GsonUtil.fromJson(jsonCustomer.toString(), Customer::class.java)
        }

        @JvmStatic
        fun fromJSONOrNull(jsonCustomer: JSONObject?): Customer? {
            jsonCustomer ?: return null
            return GsonUtil.fromJson(jsonCustomer.toString(), Customer::class.java)
        }
    }
}
