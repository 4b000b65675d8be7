/*
 * Validates phone numbers with libphonenumber. The device country from the DeviceCountryProvider,
 * upper-cased, is the default region for numbers written without a plus. A parse failure is logged
 * with its stack trace and reported as invalid.
 */
package evlaria.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.content.infrastracture.PhoneNumberValidator;
import evlaria.logging.BringgLog;
import evlaria.providers.DeviceCountryProvider;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

public class PhoneNumberTool implements PhoneNumberValidator {
	@NonNull
	public final PhoneNumberUtil phoneNumberUtil;
	@NonNull
	public final DeviceCountryProvider deviceCountryProvider;

	public PhoneNumberTool(@NonNull PhoneNumberUtil phoneNumberUtil, @NonNull DeviceCountryProvider deviceCountryProvider) {
		this.phoneNumberUtil = phoneNumberUtil;
		this.deviceCountryProvider = deviceCountryProvider;
	}

	@Override
	public boolean isValidPhoneNumber(@Nullable String phoneNumber) {
		try {
			// With device country "us", "4155550100" is read as a US number; a number with a
			// leading plus keeps its own country code.
			Phonenumber.PhoneNumber phoneNumberObject = phoneNumberUtil.parse(phoneNumber, deviceCountryProvider.getDeviceCountryCode().toUpperCase());
			return phoneNumberUtil.isValidNumber(phoneNumberObject);
		} catch (NumberParseException e) {
			BringgLog.error("PhoneNumberFormatter", "error parsing [" + phoneNumber + "] to validate phone number, error=" + Utils.stackTraceToString(e));
			return false;
		}
	}
}
