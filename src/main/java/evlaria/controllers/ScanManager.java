/*
 * Matches a scanned code against inventory items and decides which item a scan applies to.
 * findMatches picks exact or partial, case-sensitive or case-insensitive matching from the scan
 * options. findScannedInventory and getMinDigitsForUniqueness build on it; the latter measures how
 * many trailing characters would tell several matches apart.
 */
package evlaria.controllers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.controllers.scan.InventoryScanOptions;
import evlaria.logging.BringgLog;
import evlaria.models.InventoryItem;
import evlaria.models.InventoryItemFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * identifies equality between scan strings
 */
public class ScanManager {
	@NonNull
	public static List<InventoryItem> findMatches(@NonNull InventoryScanOptions scanOptions, @NonNull String scanString, @NonNull Collection<InventoryItem> inventoryItems) {
		List<InventoryItem> matches;
		if (scanOptions.getAllowPartialScanMatching()) {
			// In partial mode, a scan shorter than the minimum code length matches nothing instead
			// of possibly many items.
			if (scanString.length() < scanOptions.getMinRequiredScanCodeLength()) {
				BringgLog.debug("ScanManager", "scanString length: " + scanString.length() + " < MinRequiredScanCodeLength: " + scanOptions.getMinRequiredScanCodeLength());
				matches = new ArrayList<>();
			}
			else {
				matches = scanOptions.getAllowIgnoreCaseMatch() ? InventoryItemFinder.findByPartialScanStringCaseInsensitive(inventoryItems, scanString) : InventoryItemFinder.findByPartialScanString(new ArrayList<>(inventoryItems), scanString);
			}
		}
		else {
			matches = scanOptions.getAllowIgnoreCaseMatch() ? InventoryItemFinder.findByScanStringCaseInsensitive(inventoryItems, scanString) : InventoryItemFinder.findByScanString(inventoryItems, scanString);
		}

		return matches;
	}

	public static int getMinDigitsForUniqueness(@NonNull InventoryScanOptions scanOptions, @NonNull String scanString, @NonNull List<InventoryItem> inventoryItems) {
		List<InventoryItem> matches = findMatches(scanOptions, scanString, inventoryItems);

		int requiredDigitMatching = 0;
		if (matches.size() > 1) {
			// Runs only when several items match; zero or one match returns 0.
			requiredDigitMatching = findLongestCommonSuffixNum(matches, scanOptions.getMinRequiredScanCodeLength());
			BringgLog.debug("ScanManager", "Matches: " + matches.size() + ", Current digits: " + scanOptions.getMinRequiredScanCodeLength() + " required digits: " + requiredDigitMatching);
		}
		return requiredDigitMatching;
	}

	public static int findLongestCommonSuffixNum(@NonNull List<InventoryItem> matches, int initialOffset) {
		int size = matches.size();
		String[] scanStrings = new String[size];

		for(int i = 0; i < matches.size(); i++) {
			String scanString = matches.get(i).getScanString();
			// Drops the last initialOffset characters of each code; a code shorter than
			// initialOffset makes substring throw StringIndexOutOfBoundsException.
			scanStrings[i] = scanString.substring(0, scanString.length() - initialOffset);
		}

		for (int commonSuffixCount = 0; ; commonSuffixCount++) {
			String current = scanStrings[0];
			boolean allMatch = true;
			for (int i = 0; i < size; i++) {
				String compare = scanStrings[i];
				// Compares the character commonSuffixCount places from the end of each trimmed
				// code with the same position in the first code. The round fails at the first
				// mismatch or as soon as any code runs out of characters.
				if (compare.length() <= commonSuffixCount || compare.charAt(compare.length() - commonSuffixCount - 1) != current.charAt(current.length() - commonSuffixCount - 1)) {
					allMatch = false;
					break;
				}
			}

			if (!allMatch) {
				// The substring length equals commonSuffixCount, so the result is
				// commonSuffixCount + initialOffset + 1. Example: codes AB1234 and CB1234 with
				// offset 2 trim to AB12 and CB12. Counts 0, 1 and 2 match on 2, 1 and B, and count
				// 3 fails on A versus C, so the result is 3 + 2 + 1 = 6.
				return scanStrings[0].substring(scanStrings[0].length() - commonSuffixCount).length() + initialOffset + 1;
			}
		}
	}

	/**
	 * @return true if any input inventory is scannable
	 */
	public static boolean isScannable(@Nullable List<InventoryItem> inventoryItems) {
		if (inventoryItems != null) {
			for (InventoryItem item : inventoryItems) {
				if (item.isScannable()) {
					return true;
				}
			}
		}
		return false;
	}

	@Nullable
	public static InventoryItem findScannedInventory(@NonNull InventoryScanOptions scanOptions, @NonNull String scanString, @NonNull Collection<InventoryItem> inventoryItems) {
		List<InventoryItem> matches = findMatches(scanOptions, scanString, inventoryItems);

		InventoryItem doneScan = null;
		for (InventoryItem item : matches) {
			// Returns the first match that is not fully applied. A fully applied item is only held
			// as a fallback, and only the first such item is held; null means nothing matched.
			if (doneScan == null && item.isFullyApplied()){
				doneScan = item;
			}
			else if (!item.isFullyApplied()) {
				return item;
			}
		}

		if (doneScan != null) {
			return doneScan;
		}

		return null;
	}
}
