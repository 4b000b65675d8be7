/*
 * Holds shared integer codes: result codes returned by screens, request codes for activity results
 * and permission prompts, and a preference sentinel. Request and result codes are matched in
 * separate callbacks, so 112 to 114 appear in both groups.
 */
package com.galvoria.client.content;

public class Consts {

    public static class ResultCodes {
        public static final int RESULT_CODE_OPEN_TASK = 112;
        public static final int RESULT_CODE_DISPLAY_CANCEL_TASK_DIALOG = 113;
        public static final int RESULT_CODE_PROCEED_AUTO_START = 114;
    }

    /**
     * Each code here is unique within the group, so a result callback can tell which request it
     * answers.
     */
    public static class RequestCodes {
        public static final int GPS_SETTINGS_REQUEST_CODE = 333;

        public static final int PERMISSION_CHECK_REQUEST_CODE = 555;

        public static final int REQUEST_CODE_EDIT_WAY_POINT = 111;
        public static final int REQUEST_CODE_EDIT_WAY_POINT_THEN_ADD_TASK_TO_GROUP = 112;
        public static final int REQUEST_CODE_EDIT_WAY_POINT_THEN_GROUP = 113;

        public static final int REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED = 114;
        public static final int REQUEST_CODE_ADD_TASK = 115;
        public static final int REQUEST_CODE_START_SHIFT_FORM = 116;
        public static final int REQUEST_CODE_RETURN_ITEMS = 117;

        public static final int NETWORK_SETTINGS_REQUEST_CODE = 444;

        public static final int REQUEST_CODE_TASK_ACTIVITY = 777;

        public static final int REQUEST_CODE_CHOOSE_PIC_FROM_GALLERY = 452;
        public static final int REQUEST_CODE_CHOOSE_PIC_FROM_GALLERY_CARD = 453;
        public static final int REQUEST_CODE_PIC_FROM_CAMERA = 888;
        public static final int REQUEST_CODE_SELECT_PROFILE_IMAGE = 454;
        public static final int REQUEST_CODE_TAKE_PROFILE_IMAGE = 455;

        public static final int REQUEST_CODE_SYSTEM_ALERT_WINDOW = 5843;
    }

    public class Preferences {
        /**
         * -1 marks that no auto-navigation choice has been stored.
         */
        public static final int AUTO_NAVIGATION_UNSET = -1;
    }

}
