/*
 * Describes the request body for creating a customer, which is converted to JSON by handing the
 * whole object to GsonUtil. The nested Builder extends AddressBuilder. It keeps the contact fields
 * (name, phone, email, image, SMS consent, address type, location name) itself and reads the
 * address fields back from the parent's getters when build() is called. The overrides of the
 * parent's setters return Builder, so a chain can mix address and contact setters in any order. No
 * field is required or validated.
 */
package evlaria.content.customer

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import evlaria.gson.util.GsonUtil
import evlaria.models.enums.AddressType
import evlaria.tasks.AddressBuilder

data class CreateCustomerRequest(
        @SerializedName("name") val name: String?,
        @SerializedName("address") val address: String?,
        @SerializedName("address_second_line") val addressSecondLine: String?,
        @SerializedName("location_name") var locationName: String?,
        @SerializedName("zipcode") var zipCode: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("image") val imageUrl: String?,
        @SerializedName("lat") val lat: Double?,
        @SerializedName("lng") val lng: Double?,
        @SerializedName("allow_sending_sms") val allowSendingSms: Boolean?,
        @SerializedName("address_type") var addressType: AddressType?,
        @SerializedName("city") val city: String?,
        @SerializedName("street") val street: String?,
        @SerializedName("house_number") val houseNumber: String?
) {
    /**
     * Serializes the complete request, including null fields, through GsonUtil; the result is
     * whatever that helper produces for this object.
     */
    fun toJson(): JsonObject {
        return GsonUtil.parseToJson(this)
    }

    /**
     * Each setter returns this builder, so calls can be chained; a field that is never set is
     * passed to the constructor as null.
     */
    class Builder : AddressBuilder() {

        private var name: String? = null
        private var phone: String? = null
        private var email: String? = null
        private var imageUrl: String? = null
        private var allowSendingSms: Boolean? = null
        private var addressType: AddressType? = null
        private var locationName: String? = null

        fun addressType(addressType: AddressType) = apply {
            this.addressType = addressType
        }

        fun allowSendingSms(allowSendingSms: Boolean) = apply {
            this.allowSendingSms = allowSendingSms
        }

        /**
         * The arguments are positional and must follow the constructor's order exactly. For
         * example, swapping getAddress() and getSecondLineAddress() would still compile, because
         * both are String?, but it would silently exchange the two JSON fields.
         */
        fun build(): CreateCustomerRequest {
            return CreateCustomerRequest(name,
                    getAddress(),
                    getSecondLineAddress(),
                    locationName,
                    getZipCode(),
                    email,
                    phone,
                    imageUrl,
                    getLat(),
                    getLng(),
                    allowSendingSms,
                    addressType,
                    getCity(),
                    getStreet(),
                    getHouseNumber())
        }

        fun email(email: String?) = apply {
            this.email = email
        }

        fun imageUrl(imageUrl: String?) = apply {
            this.imageUrl = imageUrl
        }

        fun locationName(locationName: String?) = apply {
            this.locationName = locationName
        }

        fun name(name: String?) = apply {
            this.name = name
        }

        fun phone(phone: String?) = apply {
            this.phone = phone
        }

        // fix super method return type
        override fun address(address: String?): Builder {
            // The parent stores the value. Returning this as Builder keeps methods such as name()
            // or build() callable later in the same chain.
            super.address(address)
            return this
        }

        // fix super method return type
        override fun lat(lat: Double?): Builder {
            // Same pattern as address(): the parent keeps the latitude, and this builder is
            // returned for chaining.
            super.lat(lat)
            return this
        }

        // fix super method return type
        override fun lng(lng: Double?): Builder {
            super.lng(lng)
            return this
        }

        // fix super method return type
        override fun secondLineAddress(secondLineAddress: String?): Builder {
            super.secondLineAddress(secondLineAddress)
            return this
        }

        // fix super method return type
        override fun zipCode(zipCode: String?): Builder {
            super.zipCode(zipCode)
            return this
        }

    }
}
