/*
 * Immutable snapshot of the battery charging status and charger type as BatteryManager codes, with
 * two flags derived from them. JSON output uses the PARAM_NAME_* keys. Equality and hashing use
 * only the two raw codes, which fully determine the flags.
 */
package evlaria.controllers.monitored_objects;

import android.os.BatteryManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.Objects;

public class ChargingState {

	public static final String PARAM_NAME_IS_CHARGING = "is_charging";
	public static final String PARAM_NAME_IS_PLUGGED = "is_plugged";
	public static final String PARAM_NAME_CHARGING_STATUS = "charging_status";
	public static final String PARAM_NAME_CHARGING_TYPE = "charging_type";
	public final boolean charging;
	public final boolean plugged;
	public final int chargingStatus;
	public final int chargerType;

	public ChargingState(int chargingStatus, int chargerType) {
		this.chargingStatus = chargingStatus;
		this.chargerType = chargerType;
		// A full battery also counts as charging.
		this.charging = chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
				chargingStatus == BatteryManager.BATTERY_STATUS_FULL;
		// Any other charger type, such as 0 when running on battery, leaves plugged false.
		this.plugged = chargerType == BatteryManager.BATTERY_PLUGGED_AC ||
				chargerType == BatteryManager.BATTERY_PLUGGED_USB ||
				(chargerType == BatteryManager.BATTERY_PLUGGED_WIRELESS);
	}

	public boolean isCharging() {
		return charging;
	}

	public boolean isPlugged() {
		return plugged;
	}

	public int getChargingStatusCode() {
		return chargingStatus;
	}

	public int getChargerType() {
		return chargerType;
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		// Includes both the derived flags and the raw codes they come from.
		json.addProperty(PARAM_NAME_IS_CHARGING, charging);
		json.addProperty(PARAM_NAME_IS_PLUGGED, plugged);
		json.addProperty(PARAM_NAME_CHARGING_STATUS, chargingStatus);
		json.addProperty(PARAM_NAME_CHARGING_TYPE, chargerType);
		return json;
	}

	@NonNull
	@Override
	public String toString() {
		// Shows only the derived flags, so two states with different codes can print alike yet be
		// unequal.
		return "ChargingState{" +
				"isCharging=" + charging +
				", isPlugged=" + plugged +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ChargingState that = (ChargingState) o;
		return chargingStatus == that.chargingStatus &&
				chargerType == that.chargerType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(chargingStatus, chargerType);
	}
}
