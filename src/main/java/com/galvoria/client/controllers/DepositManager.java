/*
 * Keeps the deposit lists and the "next deposit" data loading in the background, checks and
 * submits deposits, and remembers each deposit's external id across reloads. Each of the three
 * loads has its own task field, which works as a busy flag: a getter starts a task only while its
 * field is null, and the task clears the field when it finishes or is cancelled. Finished list
 * loads store external ids in externalIds, and getCachedDeposits writes them back onto the
 * provider's cached deposits. cancelPendingActions stops and forgets all three tasks at once.
 */
package com.galvoria.client.controllers;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.galvoria.client.util.AsyncTaskCompat;

import evlaria.models.Deposit;
import evlaria.models.tasks.NextDepositData;
import evlaria.providers.DepositsProvider;
import evlaria.providers.SubmitDepositCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class DepositManager {

	public final DepositsProvider provider;
	/**
	 * Maps deposit id to external id. It is filled by cachedExternalIds after each list load and
	 * read by getCachedDeposits.
	 */
	public final LongSparseArray<String> externalIds;

	/**
	 * Non-null only while a load is running. The matching getter ignores calls made during that
	 * time, and their callbacks are dropped.
	 */
	public OpenDepositsTask openDepositsTask;
	public DoneDepositsTask doneDepositsTask;
	public NextDepositDataTask nextDepositDataTask;

	public DepositManager(DepositsProvider provider) {

		this.provider = provider;
		externalIds = new LongSparseArray<>();
	}

	public boolean isAllowedDeposit() {

		return true;
	}

	/**
	 * A deposit is valid only with a strictly positive amount and at least one deposit id. For
	 * example, amount 0 or an empty id list returns false, and amount 5.00 with ids [3] returns
	 * true.
	 */
	public static boolean isValidDeposit(@NonNull BigDecimal amount, List<Long> depositIds) {
		return amount.compareTo(BigDecimal.ZERO) > 0 && depositIds != null && depositIds.size() > 0;
	}

	/**
	 * Adds a check for a non-empty signature to the two-argument version, so both null and
	 * zero-length byte arrays fail.
	 */
	public static boolean isValidDeposit(@NonNull BigDecimal amount, List<Long> depositIds, byte[] signature) {
		return isValidDeposit(amount, depositIds) && signature != null && signature.length > 0;
	}

	/**
	 * If the same id appears more than once, the last external id wins.
	 */
	public void cachedExternalIds(List<Deposit> deposits) {

		for (Deposit deposit : deposits) {
			externalIds.put(deposit.getId(), deposit.getExternalId());
		}
	}

	/**
	 * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no callback
	 * fires. Fields are nulled here right away, so a new load can start at once.
	 */
	public void cancelPendingActions() {

		if (doneDepositsTask != null) {
			doneDepositsTask.cancel(true);
			doneDepositsTask = null;
		}

		if (openDepositsTask != null) {
			openDepositsTask.cancel(true);
			openDepositsTask = null;
		}

		if (nextDepositDataTask != null) {
			nextDepositDataTask.cancel(true);
			nextDepositDataTask = null;
		}
	}

	public List<Deposit> getCachedDeposits() {

		List<Deposit> deposits = provider.getCachedDeposits();

		for (Deposit deposit : deposits) {
			// The presence check means deposits that were never seen in a loaded list keep their
			// own external id instead of being overwritten with null.
			if (externalIds.indexOfKey(deposit.getId()) >= 0) {
				deposit.setExternalId(externalIds.get(deposit.getId()));
			}
		}

		return deposits;
	}

	public void getDoneDeposits(DepositsLoadedCallback callback) {

		if (doneDepositsTask == null) {
			AsyncTaskCompat.executeParallel(
					doneDepositsTask = new DoneDepositsTask(callback),
					new Void[0]);
		}
	}

	public void getNextDepositData(NextDepositCallback callback) {

		if (nextDepositDataTask == null) {
			AsyncTaskCompat.executeParallel(
					nextDepositDataTask = new NextDepositDataTask(callback),
					new Void[0]);
		}
	}

	public void getOpenDeposits(DepositsLoadedCallback callback) {

		if (openDepositsTask == null) {
			AsyncTaskCompat.executeParallel(
					openDepositsTask = new OpenDepositsTask(callback),
					new Void[0]);
		}
	}

	/**
	 * ERROR_CODE_INVALID_DATA means failed validation and ERROR_CODE_NOT_ALLOWED means not
	 * allowed; a null callback silences both.
	 */
	public void submitDeposit(long id, @NonNull BigDecimal amount, List<Long> depositIds, byte[] signaturePng, SubmitDepositCallback callback) {

		// The checks run in order, invalid data before permission, and report at most one error.
		// Only a request that passes both reaches the provider.
		if (!isValidDeposit(amount, depositIds, signaturePng)) {
			if (callback != null) {
				callback.onDepositSubmitError(id, SubmitDepositCallback.ERROR_CODE_INVALID_DATA);
			}
		} else if (!isAllowedDeposit()) {
			if (callback != null) {
				callback.onDepositSubmitError(id, SubmitDepositCallback.ERROR_CODE_NOT_ALLOWED);
			}
		} else {
			// The amount is rounded to two places, half up, before it becomes a float, so 10.005
			// is sent as 10.01 and 10.004 as 10.00.
			provider.submitDeposit(id, amount.setScale(2, RoundingMode.HALF_UP).floatValue(), depositIds, signaturePng, callback);
		}
	}

	public void updateDeposit(Deposit deposit) {

		provider.updateDeposit(deposit);
	}

	/**
	 * Non-static inner class. Its callbacks run on the main thread and write the outer manager's
	 * fields directly.
	 */
	public class OpenDepositsTask
			extends AsyncTask<Void, Void, List<Deposit>> {

		public final DepositsLoadedCallback callback;

		public OpenDepositsTask(DepositsLoadedCallback callback) {

			this.callback = callback;
		}

		@Override
		public List<Deposit> doInBackground(Void... params) {

			return provider.fetchOpenDeposits();
		}

		@Override
		public void onPostExecute(List<Deposit> deposits) {

			// The field is cleared before the callback runs, so the callback can start a new
			// open-deposits load.
			openDepositsTask = null;
			cachedExternalIds(deposits);
			if (callback != null) callback.onDepositsRetrieved(deposits);
		}

		@Override
		public void onCancelled() {

			openDepositsTask = null;
		}
	}

	public class DoneDepositsTask
			extends AsyncTask<Void, Void, List<Deposit>> {

		public final DepositsLoadedCallback callback;

		public DoneDepositsTask(DepositsLoadedCallback callback) {

			this.callback = callback;
		}

		@Override
		public List<Deposit> doInBackground(Void... params) {

			return provider.fetchDoneDeposits();
		}

		@Override
		public void onPostExecute(List<Deposit> deposits) {

			doneDepositsTask = null;
			cachedExternalIds(deposits);
			if (callback != null) callback.onDepositsRetrieved(deposits);
		}

		@Override
		public void onCancelled() {

			doneDepositsTask = null;
		}
	}

	public class NextDepositDataTask
			extends AsyncTask<Void, Void, NextDepositData> {

		public final NextDepositCallback callback;

		public NextDepositDataTask(NextDepositCallback callback) {

			this.callback = callback;
		}

		@Override
		public NextDepositData doInBackground(Void... params) {

			return provider.fetchNextDepositData();
		}

		@Override
		public void onPostExecute(NextDepositData nextDepositData) {

			// Here the callback runs before the field is cleared. A getNextDepositData call made
			// inside the callback finds the field still set and starts no task.
			if (callback != null) callback.onNextDepositDataRetrieved(nextDepositData);
			nextDepositDataTask = null;
		}

		@Override
		public void onCancelled() {

			nextDepositDataTask = null;
		}
	}

	public interface DepositsLoadedCallback {

		 void onDepositsRetrieved(List<Deposit> deposits);
	}

	public interface NextDepositCallback {

		 void onNextDepositDataRetrieved(NextDepositData nextDepositData);
	}
}
