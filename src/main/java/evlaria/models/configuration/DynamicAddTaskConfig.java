/*
 * Keeps an ordered list of the field keys an add-task form should offer, built from a JSON array
 * of keys or from a default of zip code plus scheduled time. The list travels between Android
 * components as a Parcelable: writeToParcel writes it as one list, and the private Parcel
 * constructor, reached through CREATOR, reads it back in the same order.
 */
package evlaria.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DynamicAddTaskConfig implements Parcelable {
    public static final String FIELD_ADDRESS ="address";
    public static final String FIELD_CUSTOMER_ID = "customer_id";
    public static final String FIELD_CUSTOMER_NAME = "customer_name";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_ZIP_CODE ="zipcode";
    public static final String FIELD_SCAN_CODE = "scan";
    public static final String FIELD_TIME_WINDOW = "time_window";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_SCHEDULED_AT = "scheduled_at";
    public static final String FIELD_EXTERNAL_ID = "external_id";
    public static final String FIELD_PICKUP_DROP_OFF = "pickup_dropoff_option";
    public static final String FIELD_SERVICE_PLAN = "service_plan";

    private List<String> fieldsList;

    public DynamicAddTaskConfig(){
        fieldsList = new ArrayList<>();
        fieldsList.add(FIELD_ZIP_CODE);
        fieldsList.add(FIELD_SCHEDULED_AT);
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this config.
     */
    public List<String> getFieldsList(){
        return fieldsList;
    }

    /**
     * A null array falls back to the same two defaults as the no-argument constructor, but an
     * empty array yields an empty list.
     */
    public DynamicAddTaskConfig(JSONArray addTaskFields){
        fieldsList = new ArrayList<>();

        if (addTaskFields == null){
            fieldsList.add(FIELD_ZIP_CODE);
            fieldsList.add(FIELD_SCHEDULED_AT);
        } else {
            for (int i=0; i<addTaskFields.length(); i++){
                // Entries are copied in array order with duplicates kept and no check against the
                // FIELD_ constants, so unknown keys pass through.
                String nextOption = addTaskFields.optString(i);
                fieldsList.add(nextOption);
            }
        }
    }

    private DynamicAddTaskConfig(Parcel in){
        fieldsList = new ArrayList<>();

        // Must read exactly what writeToParcel wrote, since the parcel carries only the list.
        in.readList(fieldsList, String.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(fieldsList);
    }

    public static final Creator<DynamicAddTaskConfig> CREATOR = new Creator<DynamicAddTaskConfig>() {
        @Override
        public DynamicAddTaskConfig createFromParcel(Parcel in) {
            return new DynamicAddTaskConfig(in);
        }

        @Override
        public DynamicAddTaskConfig[] newArray(int size) {
            return new DynamicAddTaskConfig[size];
        }
    };
}
