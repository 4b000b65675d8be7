/*
 * Works out a country code for the device once, at construction, and for phone numbers on demand.
 * The constructor tries the mobile network's ISO code, then the SIM's, then the default locale's
 * country, and records which source won as the origin. getCountryCode adds a leading plus if
 * needed, parses the number with libphonenumber, and falls back to the device code when parsing
 * fails or no region is found.
 */
package evlaria.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.providers.DeviceCountryProvider;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Locale;

public class DeviceCountryUtil implements DeviceCountryProvider {

	public final PhoneNumberUtil phoneNumberUtil;
	public final String deviceCountryCode;
	public final int countryCodeOrigin;

	public DeviceCountryUtil(@NonNull Context context, @NonNull PhoneNumberUtil phoneNumberUtil) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// origin: 1 = network, 2 = SIM, 3 = default locale
		String deviceCountryCode = telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
		int deviceCountryCodeOrigin = 1;

		// TextUtils.isEmpty treats null and "" alike, so a missing TelephonyManager falls through
		// both steps to the locale.
		if (TextUtils.isEmpty(deviceCountryCode)) {
			deviceCountryCode = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
			deviceCountryCodeOrigin = 2;
		}
		if (TextUtils.isEmpty(deviceCountryCode)) {
			// The locale's country can itself be empty; getDeviceCountryCode then returns "".
			deviceCountryCode = Locale.getDefault().getCountry();
			deviceCountryCodeOrigin = 3;
		}

		this.deviceCountryCode = deviceCountryCode;
		this.countryCodeOrigin = deviceCountryCodeOrigin;
		this.phoneNumberUtil = phoneNumberUtil;
	}

	@Override
	@NonNull
	public String getCountryCode(@NonNull String phoneNumber) {
		// Parsing with a null default region accepts only international form, hence the plus:
		// "14155550100" is parsed as "+14155550100", whose region is US.
		final String phoneNumberWithPlus = phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber;
		Phonenumber.PhoneNumber result;
		try {
			result = phoneNumberUtil.parse(phoneNumberWithPlus, null);
		} catch (NumberParseException e) {
			BringgLog.error("DeviceCountryUtil", "getCountryCode: error parsing phoneNumber = [" + phoneNumber + "], reason = [" + e.getMessage() + "]");
			result = null;
		}
		// getRegionCodeForNumber can return null when no region matches the number's country code,
		// which also leads to the device fallback.
		final String phoneNumberCountryCode = result == null ? null : phoneNumberUtil.getRegionCodeForNumber(result);
		return phoneNumberCountryCode == null ? getDeviceCountryCode() : phoneNumberCountryCode;
	}

	@Override
	@NonNull
	public String getDeviceCountryCode() {
		return deviceCountryCode == null ? "" : deviceCountryCode;
	}

	@Override
	public int getDeviceCountryCodeOrigin() {
		return countryCodeOrigin;
	}

}
