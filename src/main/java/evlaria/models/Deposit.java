/*
 * Holds one deposit record, built from explicit values, from a JSON object, or from a
 * NextDepositData that supplies only the amount. The JSON constructor maps a JSON null
 * deposited_at to an empty string, which isDone reads as not yet deposited. equals and hashCode
 * cover all six fields. paraphrasedEquals instead compares only the trailing PARAPHRASED_ID_LENGTH
 * characters of the external id.
 */
package evlaria.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import evlaria.models.tasks.NextDepositData;
import evlaria.util.TimeUtil;
import evlaria.util.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class Deposit {

    /**
     * Serves two uses: the number of trailing characters kept by getParaphrasedExternalId, and the
     * length at or below which getExternalIdForView adds the filler prefix.
     */
    private static final int PARAPHRASED_ID_LENGTH = 4;
    public static final String PARAPHRASED_ID_FILLER_START = "xxxxxxxxxxxx";
    private long id;
    private String uuid;
    private String externalId;
    private String slipImageUrl;
    private String depositedAt;
    private BigDecimal amount;

    public Deposit(long id, String uuid, String externalId, String slipImageUrl, String depositedAt, BigDecimal amount) {
        this.id = id;
        this.uuid = uuid;
        this.externalId = externalId;
        this.slipImageUrl = slipImageUrl;
        this.depositedAt = depositedAt;
        this.amount = amount;
    }

    /**
     * Only amount is set here, so id stays 0 and the string fields stay null, and isValid returns
     * false for such an instance.
     */
    public Deposit(@NonNull NextDepositData nextDepositData) {
        this.amount = nextDepositData.amount;
    }

    /**
     * A JSON null in deposited_at comes back from optString as the text "null" and is stored as
     * "", and any other value goes through TimeUtil.AdjustTZForServerTimeString. A missing
     * deposit_amount becomes 0.
     */
    public Deposit(@NonNull JSONObject data) {
        this(data.optLong("id"),
                data.optString("uuid"),
                data.optString("external_id"),
                data.optString("slip"),
                data.optString("deposited_at").equals(JSONObject.NULL.toString()) ? ""
                                                    : TimeUtil.AdjustTZForServerTimeString(data.optString("deposited_at")),
                BigDecimal.valueOf(data.optDouble("deposit_amount", 0)));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Deposit deposit = (Deposit) o;

        if (id != deposit.id) return false;
        // BigDecimal.equals also compares scale, so an amount of 12.5 is not equal to 12.50.
        if (!amount.equals(deposit.amount)) return false;
        if (!uuid.equals(deposit.uuid)) return false;
        if (!externalId.equals(deposit.externalId)) return false;
        if (!slipImageUrl.equals(deposit.slipImageUrl)) return false;
        return depositedAt.equals(deposit.depositedAt);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, matching
        // Long.hashCode.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + uuid.hashCode();
        result = 31 * result + externalId.hashCode();
        result = 31 * result + slipImageUrl.hashCode();
        result = 31 * result + depositedAt.hashCode();
        result = 31 * result + amount.hashCode();
        return result;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getDepositedAt() {
        return depositedAt;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * Returns externalId in view. If the value is less than or equal to PARAPHRASED_ID_LENGTH characters,
     * it will be prefixed with PARAPHRASED_ID_FILLER_START. e.g. 1234 will be displayed as xxxxxxxxxxxx1234.
     */
    public String getExternalIdForView() {
        // Null and empty ids are returned as they are, and a five-character id such as "12345" is
        // returned unchanged.
        if (!TextUtils.isEmpty(externalId) && externalId.length() <= PARAPHRASED_ID_LENGTH) {
            return PARAPHRASED_ID_FILLER_START + externalId;
        }
        return externalId;
    }

    public long getId() {
        return id;
    }

    /**
     * Delegates to Utils.getLastChars with PARAPHRASED_ID_LENGTH. paraphrasedEquals compares ids
     * through this method.
     */
    public String getParaphrasedExternalId() {
        return Utils.getLastChars(externalId, PARAPHRASED_ID_LENGTH);
    }

    public String getSlipImageUrl() {
        return slipImageUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isDone() {
        // Any non-empty depositedAt counts as done. The JSON constructor stores "" for a null
        // timestamp, so that case reads as not done.
        return !TextUtils.isEmpty(depositedAt);
    }

    public boolean isValid() {
        return id != 0 && !TextUtils.isEmpty(uuid);
    }

    /**
     * Compares id, amount, uuid and depositedAt, but only the last 4 characters of the external id.
     */
    public boolean paraphrasedEquals(Deposit deposit) {
        if (deposit == null) return false;

        if (this.id != deposit.id) return false;
        if (!deposit.amount.equals(this.amount)) return false;
        if (!this.uuid.equals(deposit.uuid)) return false;
        if (!this.getParaphrasedExternalId().equals(deposit.getParaphrasedExternalId())) return false;
        return this.depositedAt.equals(deposit.depositedAt);
    }

    public void setAmount(@NonNull BigDecimal amount) {
        // Rounds to two decimals half up, so 10.005 becomes 10.01 and 3 becomes 3.00. The
        // constructors store the amount without this rounding.
        this.amount = amount.setScale(2, RoundingMode.HALF_UP);
    }

    public void setDepositedAt(String deposited_at) {
        this.depositedAt = deposited_at;
    }

    public void setExternalId(String external_id) {
        this.externalId = external_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSlipImageUrl(String slip) {
        this.slipImageUrl = slip;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
