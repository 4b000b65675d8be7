/*
 * Callbacks around creating a task: before start, on cancel, and with its JSON response.
 */
package com.galvoria.client.ui.fragments;

import org.json.JSONObject;

public interface OnCreateTaskListener {

	void onCreateTaskCancelled();

	void onCreateTaskPreExecute();

	void onCreateTaskResult(JSONObject response);

}
