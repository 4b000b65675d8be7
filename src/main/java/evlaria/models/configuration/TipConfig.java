/*
 * Holds the driver's tip choices: preset amounts, a percentage or cash type, a currency symbol,
 * and flags for signature capture and a custom amount. Values come either from a JSON object,
 * where each missing key falls back to a default, or from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order so that instances survive being passed between
 * Android components.
 */
package evlaria.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Config of the tip settings for the driver
 *
 */
public class TipConfig implements Parcelable {
    /*--------------------------------------------------------------------------------------------
     |	P U B L I C   S T A T I C
     *-------------------------------------------------------------------------------------------*/

    /**
     * Amounts to show on tips, which can be chosen by the customer
     */
    public static final float[] TIP_AMOUNTS_DEFAULT = {5f, 10f, 15f};

    public static final String PARAM_NAME_TIP_AMOUNTS = "tip_amounts";

    public static final String PARAM_NAME_TIP_TYPE = "tip_type";

    public static final String PARAM_NAME_TIP_CURRENCY = "tip_currency";

    public static final String PARAM_NAME_TIP_SIGNATURE = "tip_require_signature";
    public static final String PARAM_NAME_TIP_OTHER_AMOUNT_ENABLED = "tip_other_amount_enabled";
    /**
     * Values of type; when the JSON key is missing, the type falls back to TIP_TYPE_PERCENTAGE,
     * which is 0.
     */
    public static final int TIP_TYPE_PERCENTAGE = 0;
    public static final int TIP_TYPE_CASH = 1;
    /**
     * Required by Parcelable so the platform can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<TipConfig> CREATOR = new Creator<TipConfig>() {
        @Override
        public TipConfig createFromParcel(final Parcel in) {
            return new TipConfig(in);
        }

        @Override
        public TipConfig[] newArray(int size) {
            return new TipConfig[size];
        }
    };
    /*--------------------------------------------------------------------------------------------
     |	P R I V A T E   S T A T I C
     *-------------------------------------------------------------------------------------------*/

    private static final int TIP_TYPE_DEFAULT = TIP_TYPE_PERCENTAGE;
    private static final String TIP_CURRENCY_DEFAULT = "$";
    private static final boolean TIP_REQUIRE_SIGNATURE_DEFAULT = true;
    private static final boolean TIP_OTHER_AMOUNT_ENABLED_DEFAULT = true;

    /**
     * Amount of tips available to the driver
     */
    private float[] amounts = TIP_AMOUNTS_DEFAULT;
    /**
     * Type of the tips
     */
    public int type = TIP_TYPE_DEFAULT;
    /**
     * Currency symbol used to display tip amount
     */
    private String currency = TIP_CURRENCY_DEFAULT;
    /**
     * Require capturing customer signature.
     */
    private boolean requireSignature = TIP_REQUIRE_SIGNATURE_DEFAULT;
    /**
     * Tell show other amount input for tip amount
     */
    private boolean otherAmountEnabled = TIP_OTHER_AMOUNT_ENABLED_DEFAULT;

    /*--------------------------------------------------------------------------------------------
     |	P U B L I C
     *-------------------------------------------------------------------------------------------*/

    public TipConfig() {
    }

    public TipConfig(@NonNull final JSONObject json) {
        // parseAmounts also assigns the amounts field itself, and this line then assigns its
        // return value; for a null array, amounts ends up as the shared default array.
        amounts = parseAmounts(json.optJSONArray(PARAM_NAME_TIP_AMOUNTS));
        type = json.optInt(PARAM_NAME_TIP_TYPE, TIP_TYPE_DEFAULT);
        currency = json.optString(PARAM_NAME_TIP_CURRENCY, TIP_CURRENCY_DEFAULT);
        requireSignature = json.optBoolean(PARAM_NAME_TIP_SIGNATURE, TIP_REQUIRE_SIGNATURE_DEFAULT);
        otherAmountEnabled = json.optBoolean(PARAM_NAME_TIP_OTHER_AMOUNT_ENABLED, TIP_OTHER_AMOUNT_ENABLED_DEFAULT);
    }

    public float[] getAmounts() {
        return amounts;
    }

    public String getCurrency() {
        return currency;
    }

    public int getType() {
        return type;
    }


    /**
     * Reads in exactly the order writeToParcel writes: a float array, an int, a string, then the
     * two flags as bytes, where any nonzero byte means true.
     */
    public TipConfig(final Parcel in) {
        amounts = in.createFloatArray();
        type = in.readInt();
        currency = in.readString();
        requireSignature = in.readByte() != 0;
        otherAmountEnabled = in.readByte() != 0;
    }

    public boolean isRequireSignature() {
        return requireSignature;
    }

    /**
     * A non-null array, even an empty one, replaces the defaults with an array of its own length.
     * An element that is not a number gives NaN from optDouble and leaves 0 in that slot, so [5,
     * "x", 20] becomes {5, 0, 20}. With no array, the method returns the shared static
     * TIP_AMOUNTS_DEFAULT itself, not a copy.
     */
    public float[] parseAmounts(JSONArray jsonArray) {
        if (jsonArray != null) {
            amounts = new float[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                final double amount = jsonArray.optDouble(i);
                if (!Double.isNaN(amount))
                    amounts[i] = (float) amount;
            }
            return amounts;
        } else return TIP_AMOUNTS_DEFAULT;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeFloatArray(amounts);
        dest.writeInt(type);
        dest.writeString(currency);
        // Each boolean is written as a single byte, 1 or 0, because the reading side compares the
        // byte with 0.
        dest.writeByte((byte) (requireSignature ? 1 : 0));
        dest.writeByte((byte) (otherAmountEnabled ? 1 : 0));
    }

    public boolean isOtherAmountEnabled() {
        return otherAmountEnabled;
    }
}
