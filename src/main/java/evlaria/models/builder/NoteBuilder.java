/*
 * Turns a JSON array of notes into NoteData objects that all carry the same task id. generateNotes
 * walks the array in index order. Any note without a usable numeric id gets its array index as its
 * id, written into the JSON object itself, so the caller's array is changed. Each object then goes
 * to createNoteData. Elements that throw a JSONException are logged and skipped, so the returned
 * list can be shorter than the input array.
 */
package evlaria.models.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.models.NoteData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteBuilder {
    public static final String DEFAULT_AUTHOR = "Admin";
    public static final String TAG = "NoteBuilder";

    public static final String JSON_PARAM_FLOW_UUID = "flow_uuid";
    public static final String JSON_PARAM_NOTE_ID = "id";
    public static final String JSON_PARAM_CREATED_AT = "created_at";
    public static final String JSON_PARAM_CONTENT = "note";
    public static final String JSON_PARAM_TYPE = "type";
    public static final String JSON_PARAM_URL = "url";
    public static final String JSON_PARAM_MEDIUM_URL = "medium_url";
    public static final String JSON_PARAM_THUMBNAIL_URL = "thumbnail_url";
    public static final String JSON_PARAM_TITLE = "title";
    public static final String JSON_PARAM_SHARE_WITH_CUSTOMER = "share_with_customer";
    public static final String JSON_PARAM_AUTHOR_NAME = "author_name";
    public static final String JSON_PARAM_FORM_FIELD_KEY = "form_field_key";
    public static final String JSON_PARAM_ACTION_ID = "action_id";
    public static final String JSON_PARAM_TASK_INVENTORY_ID = "task_inventory_id";
    public static final String JSON_PARAM_USER_ID = "user_id";
    public static final String JSON_PARAM_TASK_ID = "task_id";
    public static final String JSON_PARAM_WAY_POINT_ID = "way_point_id";
    public static final String JSON_PARAM_FORM_GROUP_UUID = "form_group_uuid";

    /**
     * Hands the JSON and task id straight to the NoteData constructor, which does all field
     * parsing.
     */
    @NonNull
    public static NoteData createNoteData(@NonNull JSONObject jsonObject, long taskId) {
        return new NoteData(jsonObject, taskId);
    }

    @NonNull
    public static List<NoteData> generateNotes(@Nullable JSONArray notesArray, long task_id) {

        // A null array yields an immutable empty list, so callers must not add to the result.
        if (notesArray == null) {
            return Collections.emptyList();
        }

        // Sized for the whole array; the list ends up smaller when elements are skipped.
        List<NoteData> noteDataList = new ArrayList<>(notesArray.length());
        for (int i = 0; i < notesArray.length(); i++) {
            try {
                JSONObject noteJson = notesArray.getJSONObject(i);
                if (noteJson != null) {
                    // optLong gives -1 both for a missing key and for a value that can't be read
                    // as a number, and a real id of -1 is replaced too. For example, a third
                    // element with no id gets id 2.
                    if (noteJson.optLong(JSON_PARAM_NOTE_ID, -1) == -1) {
                        //Give notes without an id their index as a relative id
                        noteJson.put(JSON_PARAM_NOTE_ID, i);
                    }
                    noteDataList.add(createNoteData(noteJson, task_id));
                }
            } catch (JSONException e) {
                BringgLog.error(TAG, "generateNotes() err:" + e.getMessage());
            }
        }
        return noteDataList;
    }
}
