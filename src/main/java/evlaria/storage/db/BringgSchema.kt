/*
 * Collects database column names as compile-time string constants in the companion of an internal
 * interface, so code in this module writes BringgSchema.COL_... instead of repeating the strings.
 * Being const, each value is inlined where it is used, so a changed string reaches callers only
 * when they are recompiled.
 */
package evlaria.storage.db

/**
 * Declares no members of its own and only holds the companion constants below.
 */
internal interface BringgSchema {

    companion object {
        /**
         * Same "id" string that FloatingInventoryDbInfo and RunDbInfo use for their INTEGER
         * PRIMARY KEY columns, but those maps write it as a literal instead of referring to this
         * constant.
         */
        const val COL_ID = "id"
        const val COL_AUTHENTICATION_TOKEN = "authentication_token"
        const val COL_NAME = "name"
        const val COL_EMAIL = "email"
        const val COL_PHONE = "phone"
        const val COL_FIND_ME = "find_me"
        const val COL_IS_PAID = "is_paid"
        const val COL_POSITION = "position"
        const val COL_STATE = "state"
        /**
         * Plain lat and lng name one position; start_lat, start_lng, end_lat and end_lng further
         * down are separate columns.
         */
        const val COL_LAT = "lat"
        const val COL_LNG = "lng"
        const val COL_COMPANY_NAME = "company_name"
        const val COL_VALID_PHONE = "valid_phone"
        const val COL_TAG_ID = "tag_id"
        const val COL_IMAGE = "image"
        const val COL_PENDING = "pending"
        const val COL_EXTRAS = "extras"
        const val COL_TASK_ID = "task_id"
        const val COL_USER_ID = "user_id"
        /**
         * The constant name splits WAY_POINT, but the stored string is "waypoint_id", so build
         * queries from the constant and not from its name.
         */
        const val COL_WAY_POINT_ID = "waypoint_id"
        const val COL_STATUS = "status"
        /**
         * The short constant name stands for the column "sub_status".
         */
        const val COL_SUB = "sub_status"
        const val COL_ORIGINAL_QUANTITY = "original_quantity"
        /**
         * Differs from the column above only by the _before_change suffix; the two are separate
         * columns and their strings must stay distinct.
         */
        const val COL_ORIGINAL_QUANTITY_BEFORE_CHANGE = "original_quantity_before_change"
        const val COL_REJECTED_QUANTITY = "rejected_quantity"
        const val COL_ASSIGNED_SCAN_STRING = "assigned_scan_string"
        const val COL_SCAN_STRING = "scan_string"
        const val COL_SCHEDULED = "scheduled"
        /**
         * Separate from estimated_start_time and actual_start_time below; RunDbInfo also has a
         * start_time column but writes it as its own literal.
         */
        const val COL_START_TIME = "start_time"
        /**
         * FloatingInventoryDbInfo declares a "quantity" column with the same string, written there
         * as a literal.
         */
        const val COL_QUANTITY = "quantity"
        const val COL_SCANNED = "scanned"
        const val COL_PRICE = "price"
        const val COL_STREET = "street"
        const val COL_DELIVERY_PRICE = "delivery_price"
        const val COL_CASH = "cash"
        const val COL_CITY = "city"
        const val COL_COC_TYPE = "coc_type"
        const val COL_BOROUGH = "borough"
        const val COL_DISTRICT = "district"
        const val COL_INVENTORY_ID = "inventory_id"
        const val COL_SKU = "sku"
        const val COL_EXTERNAL_ID = "external_id"
        /**
         * These two constants end in TIME, but their columns are "arrived_at" and "ended_at",
         * unlike the *_time pattern of the other time columns.
         */
        const val COL_ARRIVAL_TIME = "arrived_at"
        const val COL_END_TIME = "ended_at"
        /**
         * The column string drops the TASK prefix that the constant name carries.
         */
        const val COL_TASK_LAST_ASSIGNED_TIME = "last_assigned_time"
        const val COL_DELIVERY_CONFIRMATION_SIGNATURE = "delivery_confirmation_signature"
        const val COL_DELIVERY_CONFIRMATION_PICTURE = "delivery_confirmation_picture"
        const val COL_DELIVERY_CONFIRMATION_NOTE = "delivery_confirmation_note"
        const val COL_DELIVERY_CONFIRMATION_SCAN = "delivery_confirmation_scan"
        const val COL_DELIVERY_CONFIRMATION_OCR = "delivery_confirmation_ocr"
        const val COL_DELIVERY_CONFIRMATION_FORM = "delivery_confirmation_form"
        const val COL_DELIVERY_CONFIRMATION_CASH = "delivery_confirmation_cash"
        const val COL_LATE_REASON = "late_reason"
        const val COL_END_LAT = "end_lat"
        const val COL_END_LNG = "end_lng"
        const val COL_START_LAT = "start_lat"
        const val COL_START_LNG = "start_lng"
        const val COL_IS_TIP_COLLECTED = "is_tip_collected"
        const val COL_IS_ACTIVE = "is_active"
        const val COL_TASK_CONFIGURATION_ID = "task_configuration_id"
        const val COL_TASK_TYPE_ID = "task_type_id"
        const val COL_TOTAL_PRICE = "total_price"
        const val COL_ZIP_CODE = "zip_code"
        const val COL_BETA = "beta"
        const val COL_DEBUG = "debug"
        const val COL_TITLE = "title"
        const val COL_NO_EARLIER_THAN = "no_earlier_than"
        const val COL_NO_LATER_THAN = "no_later_than"
        const val COL_ASAP = "asap"
        const val COL_PAYMENT_METHOD = "payment_method"
        const val COL_ESTIMATED_START_TIME = "estimated_start_time"
        const val COL_ESTIMATED_END_TIME = "estimated_end_time"
        const val COL_HEIGHT = "height"
        const val COL_WIDTH = "width"
        const val COL_LENGTH = "length"
        const val COL_WEIGHT = "weight"
        const val COL_PRIORITY = "priority"
        const val COL_SHIFT_ID = "shift_id"
        const val COL_NOTE = "note"
        const val COL_QUANTITY_BEFORE_CHANGE = "quantity_before_change"
        const val COL_ADMIN = "admin"
        const val COL_ACTUAL_START_TIME = "actual_start_time"
        const val COL_ACTUAL_END_TIME = "actual_end_time"
        const val COL_RUN_ID = "run_id"
        const val COL_ADDRESS = "address"
        const val COL_ACTIVE_TEAM_ID = "active_team_id"
        const val COL_CUSTOMER_ID = "customer_id"
        const val COL_HANDLING_UNITS = "handling_units"
        const val COL_SERVICE_PLAN_ID = "service_plan_id"
        const val COL_PICKUP_DROPOFF_OPTION = "pickup_dropoff_option"
        const val COL_LINKED_TASK_ID = "linked_task_id"
        const val COL_GROUP_UUID = "group_uuid"
        const val COL_INVENTORY_COMMENT_ADDED = "inventory_comment_added"
        const val COL_ACTIVE_WAYPOINT_ID = "active_waypoint_id"
        const val COL_MUST_APPROVE_INVENTORY = "must_approve_inventory"
        const val COL_ACTIONS_CONFIGURATION_ID = "actions_configuration_id"
        const val COL_ALLOW_EDIT_ORIGINAL_QUANTITY = "allow_edit_original_quantity"
        const val COL_ALLOW_EDIT_PAYMENT = "allow_edit_payment"
        const val COL_ALLOW_EDIT_INVENTORY = "allow_edit_inventory"
        const val COL_ADDRESS_TYPE = "address_type"
        const val COL_HAS_TO_LEAVE_BY = "has_to_leave_by"
        const val COL_TOTAL_TASKS = "total_tasks"
        const val COL_TIP_ENABLED = "tip_enabled"
        const val COL_LOCATION_NAME = "location_name"
        const val COL_FLOW_UUID = "flow_uuid"
        const val COL_ACTIONS_JSON = "actions_json"
        const val COL_PARENT_INVENTORY_ID = "parent_inventory_id"
        const val COL_ETA = "eta"
        const val COL_FORM_GROUP_UUID = "form_group_uuid"
        const val COL_FORM_FIELD_KEY = "form_field_key"
        const val COL_HOUSE_NUMBER = "house_number"
        /**
         * The constant name is shorter than its column, "address_second_line".
         */
        const val COL_ADDRESS_SECOND = "address_second_line"
    }
}
