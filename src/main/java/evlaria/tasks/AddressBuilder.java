/*
 * Holds the address fields of a request being built; each field can be set on its own, or
 * addressDetails fills most of them in one go from a looked-up address. The setters only store
 * values, and the getters let the concrete builder read them back when it assembles its request.
 */
package evlaria.tasks;

import androidx.annotation.Nullable;

import evlaria.models.AddressDetails;

/**
 * Address part shared by the request builders. Every setter returns this builder so subclasses
 * can narrow the return type for chaining; unset fields stay null.
 */
public abstract class AddressBuilder {

    /**
     * Free-form text; addressDetails never sets this or secondLineAddress, so both keep whatever
     * was set before.
     */
    private String address;
    private String secondLineAddress;
    /**
     * Boxed, so an unset coordinate is null rather than 0.0.
     */
    private Double lat;
    private Double lng;
    private String zipCode;
    private String city;
    private String street;
    private String houseNumber;

    public AddressBuilder address(String address) {
        this.address = address;
        return this;
    }

    public AddressBuilder secondLineAddress(String secondLineAddress) {
        this.secondLineAddress = secondLineAddress;
        return this;
    }

    public AddressBuilder lat(Double lat) {
        this.lat = lat;
        return this;
    }

    public AddressBuilder lng(Double lng) {
        this.lng = lng;
        return this;
    }

    public AddressBuilder zipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public AddressBuilder city(String city) {
        this.city = city;
        return this;
    }

    public AddressBuilder street(String street) {
        this.street = street;
        return this;
    }

    public AddressBuilder houseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
        return this;
    }

    /**
     * Takes street, house number, coordinates, zip code and city from looked-up address details.
     */
    public AddressBuilder addressDetails(AddressDetails details) {
        // Overwrites all six fields, even with null when details has no value, so a single setter
        // meant to override one of them must come after this call. The setters are called rather
        // than the fields assigned, so a subclass that overrides a setter also sees these values;
        // details itself must not be null.
        street(details.getStreet());
        houseNumber(details.getHouseNumber());
        lat(details.getLat());
        lng(details.getLng());
        zipCode(details.getZipCode());
        city(details.getCity());
        return this;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public String getSecondLineAddress() {
        return secondLineAddress;
    }

    @Nullable
    public Double getLat() {
        return lat;
    }

    @Nullable
    public Double getLng() {
        return lng;
    }

    @Nullable
    public String getZipCode() {
        return zipCode;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getStreet() {
        return street;
    }

    @Nullable
    public String getHouseNumber() {
        return houseNumber;
    }
}
