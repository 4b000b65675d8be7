/*
 * Builds a display address for a waypoint from a configured, ordered list of format items. It
 * falls back to the waypoint's extended address when the format is null, disabled, has no items,
 * or produces an empty string. Each item's key selects one waypoint field, and a non-empty field
 * is appended in item order. The field is optionally preceded by a localized title and that item's
 * own delimiter, and is always followed by the format-wide delimiter.
 */
package com.galvoria.client.models;

import android.text.TextUtils;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;

import evlaria.models.configuration.AddressFormat;
import evlaria.models.configuration.AddressFormatItem;
import evlaria.models.tasks.Waypoint;

public class AddressFormatter {

    /**
     * wayPoint must be non-null, since every path reads from it; addressFormat may be null.
     */
    public String getFormattedAddress(AddressFormat addressFormat, Waypoint wayPoint) {
        if (addressFormat == null) {
            return wayPoint.getExtendedAddress();
        }

        if (!addressFormat.isEnabled()) {
            return wayPoint.getExtendedAddress();
        }

        final AddressFormatItem[] addressFormatItems = addressFormat.getAddressFormatItems();
        if (addressFormatItems == null || addressFormatItems.length == 0) {
            return wayPoint.getExtendedAddress();
        }

        StringBuilder addressBuilder = new StringBuilder();
        for (AddressFormatItem addressFormatItem : addressFormatItems) {
            final String key = addressFormatItem.getKey();

            // A switch on a String throws NullPointerException when the key is null, so every item
            // needs a key.
            switch (key) {
                case "house_number":
                    if (!TextUtils.isEmpty(wayPoint.getHouseNumber())) {
                        if (addressFormatItem.isTitleEnabled()) {
                            addressBuilder.append(BringgResources.INSTANCE.getString(R.string.address_format_house_number));
                            addressBuilder.append(addressFormatItem.getDelimiter());
                        }

                        addressBuilder.append(wayPoint.getHouseNumber());
                        // The format delimiter follows every appended field, including the last;
                        // e.g. items street and city, delimiter ", ", no titles, street "Main" and
                        // city "Springfield" give "Main, Springfield, ".
                        addressBuilder.append(addressFormat.getDelimiter());
                    }
                    break;

                case "street":
                    if (!TextUtils.isEmpty(wayPoint.getStreet())) {
                        if (addressFormatItem.isTitleEnabled()) {
                            addressBuilder.append(BringgResources.INSTANCE.getString(R.string.address_format_street));
                            addressBuilder.append(addressFormatItem.getDelimiter());
                        }

                        addressBuilder.append(wayPoint.getStreet());
                        addressBuilder.append(addressFormat.getDelimiter());
                    }
                    break;

                case "city":
                    if (!TextUtils.isEmpty(wayPoint.getCity())) {
                        if (addressFormatItem.isTitleEnabled()) {
                            addressBuilder.append(BringgResources.INSTANCE.getString(R.string.address_format_city));
                            addressBuilder.append(addressFormatItem.getDelimiter());
                        }

                        addressBuilder.append(wayPoint.getCity());
                        addressBuilder.append(addressFormat.getDelimiter());
                    }
                    break;

                case "neighborhood":
                    // The "neighborhood" key reads the waypoint's borough value.
                    if (!TextUtils.isEmpty(wayPoint.getBorough())) {
                        if (addressFormatItem.isTitleEnabled()) {
                            addressBuilder.append(BringgResources.INSTANCE.getString(R.string.address_format_neighborhood));
                            addressBuilder.append(addressFormatItem.getDelimiter());
                        }

                        addressBuilder.append(wayPoint.getBorough());
                        addressBuilder.append(addressFormat.getDelimiter());
                    }
                    break;

                case "district":
                    if (!TextUtils.isEmpty(wayPoint.getDistrict())) {
                        if (addressFormatItem.isTitleEnabled()) {
                            addressBuilder.append(BringgResources.INSTANCE.getString(R.string.address_format_district));
                            addressBuilder.append(addressFormatItem.getDelimiter());
                        }

                        addressBuilder.append(wayPoint.getDistrict());
                        addressBuilder.append(addressFormat.getDelimiter());
                    }
                    break;

                // Unknown keys are logged and skipped; the remaining items are still processed.
                default:
                    ActionMonitor.getInstance().onError("AddressFormatter", "getAddress: invalid key, key = " + key);
                    break;
            }
        }

        String formattedAddress = addressBuilder.toString();
        // Empty only when every matched field was empty or no key was recognised.
        if (formattedAddress.isEmpty()) {
            formattedAddress = wayPoint.getExtendedAddress();
        }

        return formattedAddress;
    }

}
