package evlaria.models.tasks;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import evlaria.gson.util.GsonUtil;
import evlaria.logging.BringgLog;
import evlaria.models.Coordinates;
import evlaria.models.Customer;
import evlaria.models.DoneQuestion;
import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.WayPointUpdatedDataFromEvent;
import evlaria.models.WaypointUiData;
import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.enums.ActionRule;
import evlaria.models.enums.AddressType;
import evlaria.models.parsers.DoneQuestionParser;
import evlaria.util.LocationUtil;
import evlaria.util.TimeUtil;
import evlaria.util.Utils;
import evlaria.util.ext.CompatExtensions;
import evlaria.util.ext.StringExtensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.text.TextUtils.isEmpty;
import static evlaria.util.LocationUtil.isValidCoordinate;
import static evlaria.util.TimeUtil.AdjustTZForServerTimeString;
import static evlaria.util.TimeUtil.addTZDifferenceForServerTimeString;
import static evlaria.util.TimeUtil.getDateAsServerFormat;
import static evlaria.util.TimeUtil.getTimeFromServerDateString;
import static evlaria.util.ext.StringExtensions.isNullOrEmpty;
import static java.lang.Math.abs;
import static java.util.Collections.emptyList;
import static java.util.Collections.synchronizedMap;
import static java.util.Collections.unmodifiableMap;
import static org.json.JSONObject.NULL;

/**
 * Waypoint model.
 */
public class Waypoint implements Comparable<Waypoint>, Parcelable, evlaria.models.Waypoint {

    /**
     * Values of the pickup/drop-off option; DROP_OFF_TYPE is the one checked by
     * isInventoryItemsRejectionAllowed against getPickupDropOffOption.
     */
    public static final int PICKUP_TYPE = 0;
    public static final int DROP_OFF_TYPE = 1;
    public static final int PICKUP_AND_DROP_OFF_TYPE = 2;
    /**
     * Fallbacks used by the JSON constructor when the matching inventory-behaviour keys are absent
     * from the server object.
     */
    private static final boolean DEFAULT_ALLOW_EDITING_INVENTORY = true;
    private static final boolean DEFAULT_MUST_APPROVE_INVENTORY = false;
    private static final boolean DEFAULT_ALLOW_EDITING_ORIGINAL_QUANTITY = false;
    /**
     * Used by the JSON constructor as the default for every delivery_confirmation_* key;
     * buildRulesMap turns each of these ints into an ActionRule through ActionRule.getById.
     */
    public static final int DEFAULT_DELIVERY_CONFIRMATION = 3;
    public static final boolean DEFAULT_VALID_PHONE = false;

    /**
     * JSON key read by the JSON constructor; only an Integer value under this key is kept,
     * anything else becomes null.
     */
    public static final String PARAM_NAME_PICKUP_DROP_OFF_OPTION = "pickup_dropoff_option";

    /**
     * Number of decimal places kept by setLat and setLng, and by the rounding in updateFromEvent
     * before coordinates are compared.
     */
    private static final int COORDINATE_PRECISION = 5;

    private static final String TAG = "Waypoint";

    /**
     * Parcelable factory that hands each parcel to the Parcel constructor, so the read order there
     * must mirror writeToParcel.
     */
    public static final Creator<Waypoint> CREATOR = new Creator<Waypoint>() {
        public Waypoint createFromParcel(Parcel in) {
            return new Waypoint(in);
        }

        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };

    private static final String PARAM_NAME_HAS_TO_LEAVE_BY = "has_to_leave_by";

    private static final long TIME_WINDOW_BUFFER = 60 * 1000; // 1 minute in millis
    /**
     * Public alias of the one-minute buffer, subtracted from the window start in
     * getNoEarlierThanWithBufferString.
     */
    public static final long TOO_EARLY_FOR_TIME_WINDOW_BUFFER_MILLIS = TIME_WINDOW_BUFFER;
    /**
     * JSON key read three ways in the JSON constructor: a missing key, a JSON null or the text
     * "null" all give false.
     */
    private static final String ALLOW_EDITING_PAYMENT = "allow_editing_payment";

    /**
     * Notes keyed by note id in a concurrent sorted map, so getNotes and getNoteIds return them in
     * ascending id order and can be read while other threads add or remove notes.
     */
    @NonNull
    private final Map<Long, NoteData> notes = new ConcurrentSkipListMap<>();

    /**
     * Root inventory items only, kept in insertion order; hasInventories, getInventories, equals
     * and hashCode look only at this map. Iteration must hold its lock, as hasUnApprovedInventory
     * does.
     */
    @NonNull
    private final Map<Long, InventoryItem> topLevelInventoryById = synchronizedMap(new LinkedHashMap<Long, InventoryItem>());

    /**
     * Every inventory item, roots and sub-items alike, indexed by id; getInventoryById,
     * getFlattenedInventoryList and the pricing recomputation read from here.
     */
    @NonNull
    private final Map<Long, InventoryItem> allInventoryById = synchronizedMap(new LinkedHashMap<Long, InventoryItem>());

    /**
     * Ids of items that reported isPending when indexed; containsPickupInventory and
     * containsDropoffInventory compare its size with allInventoryById.
     */
    @NonNull
    private final Set<Long> allPendingInventoryIds = new HashSet<>();

    /**
     * Holds waypoint-level done questions plus inventory questions that could not yet be placed on
     * an item; applyDoneQuestions moves inventory questions out, and getDoneQuestions copies under
     * the set's lock.
     */
    @NonNull
    private final Set<DoneQuestion> doneQuestions = Collections.synchronizedSet(new HashSet<DoneQuestion>());

    private final long id;
    private final long taskId;
    private final int position;

    /**
     * Lifecycle of the waypoint in declaration order; next() relies on that order, and
     * writeToParcel stores the ordinal, so reordering constants changes both.
     */
    public enum Status {
        not_started, started, checked_in, done;

        /**
         * Maps a task status int onto the four waypoint states: canceled collapses into done, and
         * assigned or any unknown value becomes not_started.
         */
        @NonNull
        public static Status getFromTaskStatus(final int taskStatus) {
            switch (taskStatus) {
                case Task.Status.STATUS_STARTED:
                    return started;
                case Task.Status.STATUS_CHECKED_IN:
                    return checked_in;
                case Task.Status.STATUS_DONE:
                case Task.Status.STATUS_CANCELED:
                    return done;
                case Task.Status.STATUS_ASSIGNED:
                default:
                    return not_started;
            }
        }

        /**
         * Moves one step along the declared order, e.g. started gives checked_in; called on done
         * it indexes past the end and throws ArrayIndexOutOfBoundsException.
         */
        public Status next() {
            return Status.values()[ordinal() + 1];
        }


        /**
         * Inverse of getFromTaskStatus except that done always returns STATUS_DONE, so a canceled
         * status that went through getFromTaskStatus comes back as done.
         */
        public int toTaskStatus() {
            switch (this) {
                case started:
                    return Task.Status.STATUS_STARTED;
                case checked_in:
                    return Task.Status.STATUS_CHECKED_IN;
                case done:
                    return Task.Status.STATUS_DONE;
                case not_started:
                default:
                    return Task.Status.STATUS_ASSIGNED;
            }
        }
    }

    // waypoint details
    private Status status;
    private final String name;
    private long startedTime;
    private String phone;
    private String email;

    private String address;
    private String secondLineAddress;
    private String locationName;

    /**
     * Stays UNDEFINED unless the server sent a type; getAddressType then falls back to the
     * customer's type.
     */
    private AddressType addressType = AddressType.ADDRESS_TYPE_UNDEFINED;
    private final String borough;
    private final String city;
    private final String state;
    private final String zipCode;
    private final String district;
    private final String street;
    private final String houseNumber;
    private String companyName;

    private String scheduledAt;
    private String eta;
    private final String title;
    private final long customerId;
    private double lat;
    private double lng;
    private Coordinates coordinates;
    private final boolean silent;
    /**
     * Replaced after construction by the JSON constructor, the cluster constructor and
     * setCustomer; getAddressType, getLocationName, getContactDisplayName and isCustomerSmsAllowed
     * all treat null as "no customer data".
     */
    @Nullable
    private Customer customer;
    private boolean findMe;
    private long checkoutTime;
    private long checkinTime;
    /**
     * Tri-state: null means no explicit setting, and isIgnoreAutoCheckIn is true only for an
     * explicit false. The same holds for autoCheckout.
     */
    private final Boolean autoCheckIn;
    private Boolean autoCheckout;
    private final boolean allowEditingInventory;
    private final boolean mustApproveInventory;
    /**
     * Tri-state payment-editing flag; serializeToDB writes its column only when non-null. The JSON
     * constructor never leaves it null.
     */
    private final Boolean allowEditingPayment;
    private final boolean allowEditingOriginalQuantity;
    private final boolean inventoryCommentAdded;
    private boolean isPaid;
    private boolean isTipCollected;
    private final int deliveryConfirmationScan;
    private final int deliveryConfirmationNote;
    private final int deliveryConfirmationSignature;
    private final int deliveryConfirmationForm;
    private final int deliveryConfirmationPicture;
    private final int deliveryConfirmationCash;
    /**
     * Null when the server sent no integer option; writeToParcel encodes null as -1 and the Parcel
     * constructor decodes -1 back to null.
     */
    private final Integer pickupDropOffOption;

    /**
     * True once any indexed item reports hasPrice; set in indexInventory and recomputed or reset
     * by removeInventoryById and clearInventory.
     */
    private boolean hasInventoryPricing;
    private final boolean validPhone;

    /**
     * Action lists are filled only through setTopLevelActions and setRemainingMandatoryActions,
     * which replace the whole content; the getters hand out read-only views of these lists.
     */
    @NonNull
    private final List<TaskActionItem> topLevelActionItems = new LinkedList<>();
    @NonNull
    private final List<TaskActionItem> remainingMandatoryActionItems = new LinkedList<>();
    /**
     * Groups the six confirmation actions by the ActionRule derived from their delivery
     * confirmation values; rebuilt from scratch by buildRulesMap and read by the mandatory and
     * non-mandatory getters.
     */
    private Map<ActionRule, Collection<TaskActionItem>> rulesMap;
    /**
     * Epoch millis parsed from the server string; 0 means no value, and updateFromEvent sets it
     * back to 0 when the event sends an empty string.
     */
    private long hasToLeaveBy;
    private String noEarlierThan;
    private String noLaterThan;
    /**
     * Readable copies of the four time strings, refreshed by formatTimeFields and by every setter
     * that changes one of the source strings, so the UI never formats on each read.
     */
    private String timeFormattedScheduledAt;
    private String timeFormattedNoEarlierThan;
    private String timeFormattedNoLaterThan;
    private String timeFormattedETA;
    private Scan scanResult;

    /**
     * Set only by the cluster constructor and restored from the parcel; it takes no part in equals
     * or hashCode.
     */
    private boolean isCluster;

    @NonNull
    private final WaypointUiData waypointUiData;

    /**
     * Plain int set through setClusterType and read only by isClusterTypeTwo; it is not parcelled,
     * so a restored waypoint starts at 0.
     */
    private int clusterType;

    /**
     * Null when the server sent no extra customers; getExtraCustomers hides that by returning an
     * empty list.
     */
    private List<Customer> extraCustomers;

    /**
     * Copies through the int-status constructor, so the status goes out as a task status int and
     * comes back through getFromTaskStatus. Auto check-in/out flags, inventory, actions, scan
     * result, extra customers and the cluster flag are not passed along, and the empty UI-data
     * string means the copy's UI data is not taken from the source.
     */
    @VisibleForTesting
    public Waypoint(@NonNull final Waypoint waypoint) {
        this(waypoint.id, waypoint.taskId, waypoint.position, waypoint.lat, waypoint.lng, waypoint.name, waypoint.getAddress(), waypoint.secondLineAddress,
                waypoint.getAddressType().getId(), waypoint.getLocationName(), waypoint.getScheduledAt(), waypoint.title,
                waypoint.customerId, waypoint.getStatus(), waypoint.phone, waypoint.customer, waypoint.getNotes(), waypoint.isSilent(), waypoint.startedTime,
                waypoint.checkinTime, waypoint.checkoutTime, waypoint.inventoryCommentAdded, waypoint.mustApproveInventory, waypoint.allowEditingInventory,
                waypoint.allowEditingPayment, waypoint.allowEditingOriginalQuantity, waypoint.findMe, waypoint.isPaid, waypoint.isTipCollected, waypoint.getETA(),
                waypoint.deliveryConfirmationScan, waypoint.deliveryConfirmationNote, waypoint.deliveryConfirmationSignature,
                waypoint.deliveryConfirmationForm, waypoint.deliveryConfirmationPicture, waypoint.deliveryConfirmationCash,
                waypoint.companyName, waypoint.pickupDropOffOption, waypoint.borough, waypoint.city, waypoint.state, waypoint.zipCode,
                waypoint.hasValidPhoneToContact(),
                waypoint.district, waypoint.street, waypoint.houseNumber,
                waypoint.hasToLeaveBy, waypoint.getNoEarlierThan(), waypoint.getNoLaterThan(), waypoint.email,
                waypoint.getDoneQuestions(), "");
    }

    /**
     * Creates a cluster waypoint that takes its details from the given waypoint.
     */
    public Waypoint(long id, long taskId, Status status, @NonNull final Waypoint waypoint) {
        // Position is forced to 0 and notes, done questions and inventory are not carried over;
        // the customer is assigned after delegation because the main constructor does not take
        // one.
        this(id, taskId, 0, status, waypoint.getLat(), waypoint.getLng(), waypoint.getName(), waypoint.getPhone(),
                waypoint.getEmail(), waypoint.getAddress(), waypoint.getSecondLineAddress(),
                waypoint.getAddressType().getId(), waypoint.getLocationName(), waypoint.getScheduledAt(),
                waypoint.getTitle(), waypoint.getCustomerId(), Boolean.valueOf(waypoint.isSilent()),
                waypoint.getStartedTime(), waypoint.getCheckinTime(), waypoint.getCheckoutTime(),
                waypoint.isInventoryCommentAdded(), waypoint.isMustApproveInventory(),
                waypoint.isAllowEditingInventory(), waypoint.isAllowEditingPayment(),
                waypoint.isAllowEditingOriginalQuantity(), waypoint.isFindMe(), waypoint.isPaid(),
                waypoint.isTipCollected(), waypoint.getETA(), waypoint.getDeliveryConfirmationScan(),
                waypoint.getDeliveryConfirmationNote(), waypoint.getDeliveryConfirmationSignature(),
                waypoint.getDeliveryConfirmationForm(), waypoint.getDeliveryConfirmationPicture(),
                waypoint.getDeliveryConfirmationCash(), waypoint.getCompanyName(), waypoint.getPickupDropOffOption(),
                waypoint.getBorough(), waypoint.getCity(), waypoint.getState(), waypoint.getZipCode(),
                waypoint.hasValidPhoneToContact(), waypoint.getDistrict(), waypoint.getStreet(),
                waypoint.getHouseNumber(), waypoint.getHasToLeaveBy(), waypoint.getNoEarlierThan(),
                waypoint.getNoLaterThan(), waypoint.isAutoCheckIn(), waypoint.isAutoCheckout(), "");
        isCluster = true;
        customer = waypoint.getCustomer();
    }


    /**
     * Entry point for callers holding a task status int and ready-made notes and done questions,
     * such as the copy constructor; it leaves the auto check-in/out flags null.
     */
    public Waypoint(long id, long taskId, int position, double lat, double lng, String name, String address,
                    final String secondLineAddress, final int addressTypeId, final String locationName,
                    String scheduledAt, String title, long customer_id, int status, String phone,
                    @Nullable Customer customer, Collection<NoteData> notes, boolean silent, long startedTime,
                    long checkinTime, long checkoutTime, boolean inventoryCommentAdded, boolean mustApproveInventory,
                    boolean allowEditingInventory, @Nullable Boolean allowEditingPayment, boolean allowEditingOriginalQuantity,
                    boolean findMe, boolean isPaid, boolean isTipCollected, String eta, int deliveryConfirmationScan,
                    int deliveryConfirmationNote, int deliveryConfirmationSignature, int deliveryConfirmationForm,
                    int deliveryConfirmationPicture, int deliveryConfirmationCash, String companyName,
                    final Integer pickupDropOffOption, String borough, String city, String state, String zipCode, boolean validPhone,
                    final String district, String street, String houseNumber,
                    final long hasToLeaveBy, final String noEarlierThan, final String noLaterThan, String email,
                    Collection<DoneQuestion> doneQuestions, @NonNull String uiDataJson) {
        this(id, taskId, position, Status.getFromTaskStatus(status), lat, lng, name, phone, email, address, secondLineAddress,
                addressTypeId, locationName, scheduledAt, title, customer_id, silent, startedTime, checkinTime,
                checkoutTime, inventoryCommentAdded, mustApproveInventory, allowEditingInventory,
                allowEditingPayment, allowEditingOriginalQuantity, findMe, isPaid, isTipCollected, eta, deliveryConfirmationScan,
                deliveryConfirmationNote, deliveryConfirmationSignature, deliveryConfirmationForm, deliveryConfirmationPicture,
                deliveryConfirmationCash, companyName, pickupDropOffOption, borough, city, state, zipCode, validPhone, district,
                street, houseNumber, hasToLeaveBy, noEarlierThan, noLaterThan, null, null, uiDataJson);
        // Notes are keyed by their own id, so two notes sharing an id leave only the later one.
        if (notes != null) {
            for (NoteData note : notes) {
                this.notes.put(note.getId(), note);
            }
        }

        // The done questions are added first and applyDoneQuestions runs last, so inventory
        // questions in the collection are taken back out of the waypoint set; with no inventory
        // indexed yet, their items are not found and nothing is marked on them.
        if (doneQuestions != null) {
            this.doneQuestions.addAll(doneQuestions);
        }

        this.customer = customer;
        // The main constructor already built the rules map; it is rebuilt here before the done
        // questions are applied.
        buildRulesMap();
        applyDoneQuestions();
    }

    /**
     * Main constructor that every other non-Parcel constructor reaches. Text fields for the
     * address parts and location are title-cased here, coordinates are rounded through the
     * setters, the UI data is read from the "ui_data" member of the JSON text, and the rules map
     * and readable times are built last, once all their inputs are set.
     */
    public Waypoint(long id, long taskId, int position, Status status,
                    double lat, double lng, String name, String phone, String email, String address,
                    final String secondLineAddress, int addressTypeId, final String locationName,
                    String scheduledAt, String title, long customer_id, Boolean silent, long startedTime,
                    long checkinTime, long checkoutTime, boolean inventoryCommentAdded,
                    boolean mustApproveInventory, boolean allowEditingInventory, @Nullable Boolean allowEditingPayment,
                    boolean allowEditingOriginalQuantity, boolean findMe, boolean isPaid, boolean isTipCollected,
                    String eta, int deliveryConfirmationScan, int deliveryConfirmationNote, int deliveryConfirmationSignature,
                    int deliveryConfirmationForm, int deliveryConfirmationPicture, int deliveryConfirmationCash,
                    String companyName, Integer pickupDropOffOption, String borough, String city, String state,
                    String zipCode, boolean validPhone, String district, String street, String houseNumber,
                    final long hasToLeaveBy, final String noEarlierThan, final String noLaterThan,
                    Boolean autoCheckIn, Boolean autoCheckout, @NonNull String uiDataJson) {
        // An empty or null string yields an empty object so the "ui_data" lookup below returns
        // nothing instead of failing; a non-empty string must parse as a JSON object or the parser
        // throws.
        final JsonObject jsonObject = isNullOrEmpty(uiDataJson) ? new JsonObject() :
                JsonParser.parseString(uiDataJson).getAsJsonObject();

        this.id = id;
        this.taskId = taskId;
        this.position = position;
        // Going through the setters rounds the stored values to five decimals, whereas the
        // coordinates object below is built from the raw arguments.
        setLat(lat);
        setLng(lng);
        this.status = status;
        this.name = name;
        this.startedTime = startedTime;
        this.phone = phone;
        this.email = email;
        // Title-casing happens here for every construction path, so values from the JSON
        // constructor, which title-cases several of them first, pass through it twice.
        this.address = Utils.toTitleCase(address);
        this.secondLineAddress = Utils.toTitleCase(secondLineAddress);
        this.addressType = AddressType.getAddressTypeById(addressTypeId);
        this.locationName = Utils.toTitleCase(locationName);
        this.borough = Utils.toTitleCase(borough);
        this.city = Utils.toTitleCase(city);
        this.state = Utils.toTitleCase(state);
        this.zipCode = zipCode;
        this.district = Utils.toTitleCase(district);
        this.street = Utils.toTitleCase(street);
        this.houseNumber = Utils.toTitleCase(houseNumber);
        this.companyName = companyName;
        this.scheduledAt = scheduledAt;
        this.eta = eta;
        this.title = title;
        this.customerId = customer_id;
        this.coordinates = new Coordinates(lat, lng);
        this.silent = silent;
        this.findMe = findMe;
        this.checkoutTime = checkoutTime;
        this.checkinTime = checkinTime;
        this.autoCheckIn = autoCheckIn;
        this.autoCheckout = autoCheckout;

        this.allowEditingInventory = allowEditingInventory;
        this.mustApproveInventory = mustApproveInventory;
        this.allowEditingPayment = allowEditingPayment;
        this.allowEditingOriginalQuantity = allowEditingOriginalQuantity;
        this.inventoryCommentAdded = inventoryCommentAdded;
        this.isPaid = isPaid;
        this.isTipCollected = isTipCollected;

        this.deliveryConfirmationScan = deliveryConfirmationScan;
        this.deliveryConfirmationNote = deliveryConfirmationNote;
        this.deliveryConfirmationSignature = deliveryConfirmationSignature;
        this.deliveryConfirmationForm = deliveryConfirmationForm;
        this.deliveryConfirmationPicture = deliveryConfirmationPicture;
        this.deliveryConfirmationCash = deliveryConfirmationCash;
        this.pickupDropOffOption = pickupDropOffOption;
        this.validPhone = validPhone;
        this.hasToLeaveBy = hasToLeaveBy;
        this.noEarlierThan = noEarlierThan;
        this.noLaterThan = noLaterThan;
        coordinates = new Coordinates(lat, lng);

        // A missing "ui_data" member, or one that deserializes to null, falls back to a fresh
        // WaypointUiData, keeping the field non-null as getUiData promises.
        final WaypointUiData uiData = GsonUtil.INSTANCE.fromJson(jsonObject.get("ui_data"), WaypointUiData.class);
        waypointUiData = uiData == null ? new WaypointUiData() : uiData;

        // Must come after the delivery confirmation and time fields are assigned, since both calls
        // read them.
        buildRulesMap();
        formatTimeFields();
    }

    public Waypoint(@NonNull final JSONObject jsonObject) throws JSONException {
        this(jsonObject, null);
    }

    /**
     * The customer argument is only a fallback: a "customer" object inside the JSON wins, and the
     * argument is used when that key is absent or fails to parse.
     */
    public Waypoint(@NonNull final JSONObject jsonObject, @Nullable final Customer customerAsJSONObject) throws JSONException {
        // Maps server keys onto the main constructor. optString returns "" for a missing key and
        // the text "null" for a JSON null, so each "null" check turns the latter into "" (or 0 for
        // time fields). Status comes only from the "done" flag, so a waypoint read from JSON is
        // either done or not_started. A non-empty "inventory_changes" array sets the
        // inventory-comment flag, and isNull is also true for a missing key, so absent auto
        // check-in/out keys give null.
        this(
                jsonObject.getLong("id"),
                jsonObject.optLong("task_id"),
                jsonObject.optInt("position"),
                jsonObject.optBoolean("done", false) ? Status.done : Status.not_started,
                jsonObject.optDouble("lat", 0),
                jsonObject.optDouble("lng", 0),
                (jsonObject.optString("name").equals(NULL.toString()) ? "" :
                        jsonObject.optString("name")),
                (jsonObject.optString("phone").equals(NULL.toString()) ? "" :
                        jsonObject.optString("phone")),
                (jsonObject.optString("email").equals(NULL.toString()) ? "" :
                        jsonObject.optString("email")),
                Utils.toTitleCase(jsonObject.optString("address").equals(NULL.toString()) ? "" :
                        jsonObject.optString("address")),
                Utils.toTitleCase(jsonObject.optString("address_second_line").equals(NULL.toString()) ? "" :
                        jsonObject.optString("address_second_line")),
                jsonObject.optInt("address_type", AddressType.ADDRESS_TYPE_UNDEFINED.getId()),
                jsonObject.optString("location_name").equals(NULL.toString()) ? "" :
                        Utils.toTitleCase(jsonObject.optString("location_name")),
                (jsonObject.optString("scheduled_at").equals(NULL.toString()) ? "" :
                        AdjustTZForServerTimeString(jsonObject.optString("scheduled_at"))),
                (NULL.toString().equals(jsonObject.optString("title")) ? "" :
                        Utils.capitalize(jsonObject.optString("title"))),
                jsonObject.optLong("customer_id"),
                jsonObject.optBoolean("silent"),
                (jsonObject.optString("start_time").equals(NULL.toString()) ? 0 :
                        getTimeFromServerDateString(jsonObject.optString("start_time"))),
                (jsonObject.optString("checkin_time").equals(NULL.toString()) ? 0 :
                        getTimeFromServerDateString(jsonObject.optString("checkin_time"))),
                (jsonObject.optString("checkout_time").equals(NULL.toString()) ? 0 :
                        getTimeFromServerDateString(jsonObject.optString("checkout_time"))),
                jsonObject.optJSONArray("inventory_changes") != null &&
                        jsonObject.optJSONArray("inventory_changes").length() > 0,
                jsonObject.optBoolean("must_approve_inventory", DEFAULT_MUST_APPROVE_INVENTORY),
                jsonObject.optBoolean("allow_editing_inventory", DEFAULT_ALLOW_EDITING_INVENTORY),
                !jsonObject.isNull(ALLOW_EDITING_PAYMENT) &&
                        !jsonObject.optString(ALLOW_EDITING_PAYMENT).equals(NULL.toString()) &&
                        jsonObject.optBoolean(ALLOW_EDITING_PAYMENT),
                jsonObject.optBoolean("allow_editing_original_quantity", DEFAULT_ALLOW_EDITING_ORIGINAL_QUANTITY),
                jsonObject.optBoolean("find_me", false),
                jsonObject.optBoolean("is_paid"),
                jsonObject.optBoolean("is_tip_collected"),
                (jsonObject.optString("eta").equals(NULL.toString()) ? "" :
                        AdjustTZForServerTimeString(jsonObject.optString("eta"))),
                jsonObject.optInt("delivery_confirmation_scan", DEFAULT_DELIVERY_CONFIRMATION),
                jsonObject.optInt("delivery_confirmation_note", DEFAULT_DELIVERY_CONFIRMATION),
                jsonObject.optInt("delivery_confirmation_signature", DEFAULT_DELIVERY_CONFIRMATION),
                jsonObject.optInt("delivery_confirmation_form", DEFAULT_DELIVERY_CONFIRMATION),
                jsonObject.optInt("delivery_confirmation_photo", DEFAULT_DELIVERY_CONFIRMATION),
                jsonObject.optInt("delivery_confirmation_cash", DEFAULT_DELIVERY_CONFIRMATION),
                (jsonObject.optString("company_name").equals(NULL.toString()) ? "" :
                        jsonObject.optString("company_name")),
                jsonObject.isNull(PARAM_NAME_PICKUP_DROP_OFF_OPTION) ? null : (jsonObject.opt(PARAM_NAME_PICKUP_DROP_OFF_OPTION) instanceof Integer ? (Integer) jsonObject.opt(PARAM_NAME_PICKUP_DROP_OFF_OPTION) : null),
                Utils.toTitleCase(jsonObject.optString("borough").equals(NULL.toString()) ? "" :
                        jsonObject.optString("borough")),
                Utils.toTitleCase(jsonObject.optString("city").equals(NULL.toString()) ? "" :
                        jsonObject.optString("city")),
                Utils.toTitleCase(jsonObject.optString("state").equals(NULL.toString()) ? "" :
                        jsonObject.optString("state")),
                (jsonObject.optString("zipcode").equals(NULL.toString()) ? "" :
                        jsonObject.optString("zipcode")),
                jsonObject.optBoolean("phone_available", DEFAULT_VALID_PHONE),
                Utils.toTitleCase(jsonObject.optString("district").equals(NULL.toString()) ? "" :
                        jsonObject.optString("district")),
                Utils.toTitleCase(jsonObject.optString("street").equals(NULL.toString()) ? "" :
                        jsonObject.optString("street")),
                Utils.toTitleCase(
                        jsonObject.optString("house_number").equals(NULL.toString()) ? "" :
                                jsonObject.optString("house_number")),
                (jsonObject.optString(PARAM_NAME_HAS_TO_LEAVE_BY).equals(NULL.toString()) ? 0 : getTimeFromServerDateString(jsonObject.optString(PARAM_NAME_HAS_TO_LEAVE_BY))),
                (jsonObject.optString("no_earlier_than").equals(NULL.toString()) ? "" :
                        AdjustTZForServerTimeString(jsonObject.optString("no_earlier_than"))),
                (jsonObject.optString("no_later_than").equals(NULL.toString()) ? "" :
                        AdjustTZForServerTimeString(jsonObject.optString("no_later_than"))),
                jsonObject.isNull("automatic_checkin") ? null : jsonObject.optBoolean("automatic_checkin", true),
                jsonObject.isNull("automatic_checkout") ? null : jsonObject.optBoolean("automatic_checkout", true),
                jsonObject.toString()
        );

        // getJSONObject throws when the value is not an object, e.g. a string or JSON null; that
        // case keeps the fallback customer and reports a non-fatal log instead of failing the
        // whole waypoint.
        if (jsonObject.has("customer")) {
            try {
                customer = Customer.fromJSON(jsonObject.getJSONObject("customer"));
            } catch (JSONException e) {
                customer = customerAsJSONObject;
                BringgLog.nonFatal("waypoint creation",
                        "parse customer: " + e.getMessage() + "; task: " +
                                taskId + "waypoint: " + id, e);
            }
        } else {
            customer = customerAsJSONObject;
        }

        // Non-object entries are logged and skipped, so three entries with one string among them
        // leave a list of two customers. An empty or missing array leaves the field null.
        final JSONArray extraCustomers = jsonObject.optJSONArray("extra_customers");
        if (extraCustomers != null && extraCustomers.length() > 0) {
            this.extraCustomers = new ArrayList<>();
            for (int idx = 0; idx < extraCustomers.length(); idx++) {
                final JSONObject customerJson = extraCustomers.optJSONObject(idx);

                if (customerJson == null) {
                    BringgLog.error(TAG, "error parsing extra customer, extra_customers=" + extraCustomers);
                    continue;
                }
                final Customer customer = Customer.fromJSON(customerJson);
                this.extraCustomers.add(customer);
            }
        }
        // Done questions are added after delegation and applyDoneQuestions is not called here, so
        // inventory-level questions stay in the waypoint set until something moves them onto their
        // items.
        doneQuestions.addAll(DoneQuestionParser.INSTANCE.parse(jsonObject));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field
     * requires the same change on both sides or every later value is misread.
     */
    public Waypoint(@NonNull Parcel in) {
        id = in.readLong();
        taskId = in.readLong();
        position = in.readInt();
        name = in.readString();
        address = in.readString();
        secondLineAddress = in.readString();
        borough = in.readString();
        city = in.readString();
        state = in.readString();
        zipCode = in.readString();
        district = in.readString();
        street = in.readString();
        houseNumber = in.readString();
        scheduledAt = in.readString();
        title = in.readString();
        phone = in.readString();
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
        extraCustomers = in.createTypedArrayList(Customer.CREATOR);
        customerId = in.readLong();
        setLat(in.readDouble());
        setLng(in.readDouble());
        coordinates = (Coordinates) in.readParcelable(Coordinates.class.getClassLoader());
        final int statusOrdinal = in.readInt();
        // -1 is the marker writeToParcel uses for a null status; any other value is the enum
        // ordinal.
        status = statusOrdinal == -1 ? null : Status.values()[statusOrdinal];
        startedTime = in.readLong();
        checkinTime = in.readLong();
        checkoutTime = in.readLong();

        silent = in.readByte() != 0;
        autoCheckIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        autoCheckout = (Boolean) in.readValue(Boolean.class.getClassLoader());

        allowEditingInventory = in.readByte() != 0;
        mustApproveInventory = in.readByte() != 0;
        allowEditingPayment = (Boolean) in.readValue(Boolean.class.getClassLoader());
        allowEditingOriginalQuantity = in.readByte() != 0;
        eta = in.readString();

        // Notes come back as a list and are re-keyed by their own ids, restoring the sorted map.
        final List<NoteData> parceledNotes = new ArrayList<>();
        in.readList(parceledNotes, NoteData.class.getClassLoader());
        for (final NoteData note : parceledNotes) {
            notes.put(note.getId(), note);
        }

        final List<InventoryItem> inventoryItems = new ArrayList<>();
        in.readList(inventoryItems, InventoryItem.class.getClassLoader());
        // The parcel carries only root items; setInventory re-indexes them and their sub-items,
        // rebuilding all three inventory indexes and the pricing flag.
        setInventory(inventoryItems);

        inventoryCommentAdded = in.readByte() != 0;
        scanResult = (Scan) in.readParcelable(Scan.class.getClassLoader());
        findMe = in.readByte() != 0;
        isPaid = in.readByte() != 0;
        isTipCollected = in.readByte() != 0;

        deliveryConfirmationForm = in.readInt();
        deliveryConfirmationScan = in.readInt();
        deliveryConfirmationSignature = in.readInt();
        deliveryConfirmationNote = in.readInt();
        deliveryConfirmationPicture = in.readInt();
        deliveryConfirmationCash = in.readInt();
        final int pickupDropOff = in.readInt();
        pickupDropOffOption = pickupDropOff != -1 ? Integer.valueOf(pickupDropOff) : null;
        validPhone = in.readInt() != 0;

        hasToLeaveBy = in.readLong();
        noEarlierThan = in.readString();
        noLaterThan = in.readString();
        email = in.readString();

        final int doneQuestionsCount = in.readInt();
        for (int i = 0; i < doneQuestionsCount; i++) {
            doneQuestions.add((DoneQuestion) in.readParcelable(DoneQuestion.class.getClassLoader()));
        }

        // Placed after the delivery confirmation values and time strings are read, because both
        // calls depend on them, but before the remaining fields are read.
        buildRulesMap();
        formatTimeFields();

        isCluster = in.readByte() != 0;

        // The UI data, both action lists, company name, location name and address type are read
        // last because writeToParcel writes them last.
        waypointUiData = (WaypointUiData) in.readParcelable(WaypointUiData.class.getClassLoader());

        final List<TaskActionItem> topLevelActions = new ArrayList<>();
        in.readList(topLevelActions, TaskActionItem.class.getClassLoader());
        setTopLevelActions(topLevelActions);

        final List<TaskActionItem> remainingActions = new ArrayList<>();
        in.readList(remainingActions, TaskActionItem.class.getClassLoader());
        setRemainingMandatoryActions(remainingActions);

        companyName = in.readString();
        locationName = in.readString();
        addressType = AddressType.getAddressTypeById(in.readInt());
    }

    /**
     * Parses each array element with the shared customer as fallback. The try wraps the whole
     * loop, so the first element that throws, for example one without an "id", stops parsing: in a
     * three-element array failing at the second, only the first waypoint is returned. A null array
     * gives an empty list.
     */
    @NonNull
    public static List<Waypoint> parseJsonWayPoints(@Nullable final JSONArray jsonArray,
                                                    final Customer customer, long taskId) {
        final List<Waypoint> waypoints = new ArrayList<>();
        if (jsonArray != null) {
            int i;
            try {
                for (i = 0; i < jsonArray.length(); i++) {
                    waypoints.add(new Waypoint(jsonArray.optJSONObject(i), customer));
                }
            } catch (JSONException e) {
                BringgLog.nonFatal("task creation", "failed to parse waypoint: " + e.getMessage() +
                        "; task: " + taskId, e);
            }
        }

        return waypoints;
    }

    /**
     * Draws a random int and returns the negation of its absolute value plus one, e.g. a draw of
     * 41 or -41 gives -42.
     */
    public long generateNoteId() {
        return -(abs(new Random().nextInt()) + 1);
    }

    /**
     * Subtracts the one-minute buffer from the parsed ETA and formats it back to a server string,
     * e.g. an ETA of 10:30:00 becomes 10:29:00; the delay and lateness checks compare against this
     * string.
     */
    public String getEtaWithBufferString() {
        return addTZDifferenceForServerTimeString(getDateAsServerFormat(getTimeFromServerDateString(getETA()) - TIME_WINDOW_BUFFER));
    }

    @Override
    @Nullable
    public String getAddress() {
        return address;
    }

    /**
     * Resolution order: the waypoint's own type when set and not UNDEFINED, then the customer's
     * type, then UNDEFINED; the result is therefore never null.
     */
    @Override
    @NonNull
    public AddressType getAddressType() {
        final AddressType responseType = addressType;

        if (addressType != null && addressType != AddressType.ADDRESS_TYPE_UNDEFINED) {
            return responseType;
        }

        final AddressType customerAddressType = null == customer ? null : customer.getAddressType();

        if (customerAddressType != null) {
            return customerAddressType;
        }

        return AddressType.ADDRESS_TYPE_UNDEFINED;
    }

    @Override
    public String getBorough() {
        return borough;
    }

    @Override
    public long getCheckinTime() {
        return checkinTime;
    }

    @Override
    public long getCheckoutTime() {
        return checkoutTime;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Uses the waypoint name when non-empty; otherwise joins the customer name and company name
     * with ", ", e.g. customer "A" and company "B" give "A, B", only one of them gives that one
     * alone, and neither gives "".
     */
    @NonNull
    public String getContactDisplayName() {
        String result = getName();
        if (TextUtils.isEmpty(result)) {
            final StringBuilder contactNameBuilder = new StringBuilder();

            if (null != customer) {
                final String customerName = customer.getName();

                if (!TextUtils.isEmpty(customerName)) {
                    contactNameBuilder.append(customerName);
                }
            }

            final String waypointCompanyName = getCompanyName();
            if (!TextUtils.isEmpty(waypointCompanyName)) {
                if (contactNameBuilder.length() > 0) {
                    contactNameBuilder.append(", ");
                }
                contactNameBuilder.append(waypointCompanyName);
            }

            result = contactNameBuilder.toString();
        }

        return result;
    }

    /**
     * Builds a new object from the rounded lat and lng fields rather than returning the stored
     * coordinates field.
     */
    public Coordinates getCoordinates() {
        return new Coordinates(lat, lng);
    }

    @Override
    @Nullable
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public long getCustomerId() {
        return customerId;
    }

    /**
     * Returns "" instead of null both when there is no customer and when the customer's name is
     * empty.
     */
    @Override
    @NonNull
    public String getCustomerName() {
        if (null == customer) {
            return "";
        }

        final String name = customer.getName();

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return name;
    }

    @Override
    public int getDeliveryConfirmationCash() {
        return deliveryConfirmationCash;
    }

    @Override
    public int getDeliveryConfirmationForm() {
        return deliveryConfirmationForm;
    }

    @Override
    public int getDeliveryConfirmationNote() {
        return deliveryConfirmationNote;
    }

    @Override
    public int getDeliveryConfirmationPicture() {
        return deliveryConfirmationPicture;
    }

    @Override
    public int getDeliveryConfirmationScan() {
        return deliveryConfirmationScan;
    }

    @Override
    public int getDeliveryConfirmationSignature() {
        return deliveryConfirmationSignature;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    /**
     * The copy is taken while holding the set's lock, because iterating a synchronized set without
     * it is not safe against concurrent adds; callers get an immutable snapshot that later changes
     * do not affect.
     */
    @NonNull
    public Set<DoneQuestion> getDoneQuestions() {
        synchronized (doneQuestions) {
            return Collections.unmodifiableSet(new HashSet<>(doneQuestions));
        }
    }

    public String getETA() {
        return eta;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * An empty or null ETA gives 0; otherwise the string is shifted by the time-zone difference
     * before it is parsed to millis. getScheduledTime, getTimeWindowStart and getTimeWindowEnd
     * follow the same pattern.
     */
    @Override
    public long getEtaTime() {
        final String etaString = getETA();

        if (isNullOrEmpty(etaString)) {
            return 0;
        }

        return getTimeFromServerDateString(addTZDifferenceForServerTimeString(etaString));
    }

    /**
     * Joins the first address line with each non-empty borough, city, state and zip, separated by
     * ", ", e.g. address "A" with city "C" and zip "Z" gives "A, C, Z". The second line, district,
     * street and house number are not included.
     */
    @Override
    @NonNull
    public String getExtendedAddress() {
        final StringBuilder extendedAddressBuilder = new StringBuilder();

        extendedAddressBuilder.append(address);

        if (!TextUtils.isEmpty(borough)) {
            extendedAddressBuilder.append(", ").append(borough);
        }

        if (!TextUtils.isEmpty(city)) {
            extendedAddressBuilder.append(", ").append(city);
        }

        if (!TextUtils.isEmpty(state)) {
            extendedAddressBuilder.append(", ").append(state);
        }

        if (!TextUtils.isEmpty(zipCode)) {
            extendedAddressBuilder.append(", ").append(zipCode);
        }

        return extendedAddressBuilder.toString();
    }

    @Override
    public long getHasToLeaveBy() {
        return hasToLeaveBy;
    }

    @Override
    public String getHouseNumber() {
        return houseNumber;
    }

    @Override
    public long getId() {
        return id;
    }

    @Nullable
    public InventoryItem getInventoryById(final long inventoryId) {
        return allInventoryById.get(inventoryId);
    }

    public boolean getInventoryCommentAdded() {
        return inventoryCommentAdded;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }

    /**
     * Resolution order: the waypoint's own location name, then the customer's, then "", so callers
     * never receive null.
     */
    @Override
    @NonNull
    public String getLocationName() {
        if (StringExtensions.nonEmpty(locationName)) {
            return locationName;
        }

        String locationName = customer == null ? null : customer.getLocationName();
        if (locationName != null && StringExtensions.nonEmpty(locationName)) {
            return locationName;
        }

        return "";
    }

    /**
     * Collects the action items of every rule that reports isMandatory into a fresh ordered set,
     * keeping buildRulesMap's order (form, scan, signature, note, picture, cash). The null check
     * rebuilds the map if it was never built.
     */
    @NonNull
    public Collection<TaskActionItem> getMandatoryRulesSet() {
        if (rulesMap == null) {
            Log.e(TAG, "getMandatoryRulesSet: rulesMap is null");
            buildRulesMap();
        }
        // The read-only view only guards this loop; the returned set is a new collection, so
        // changes to it do not reach rulesMap.
        final Map<ActionRule, Collection<TaskActionItem>> unmodifiableMap = unmodifiableMap(rulesMap);
        final Collection<TaskActionItem> aggregatedSet = new LinkedHashSet<>();

        for (Entry<ActionRule, Collection<TaskActionItem>> entry : unmodifiableMap.entrySet()) {
            ActionRule rule = entry.getKey();
            if (rule.isMandatory()) {
                aggregatedSet.addAll(entry.getValue());
            }
        }
        return aggregatedSet;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    public String getNoEarlierThan() {
        return noEarlierThan;
    }

    public String getNoLaterThan() {
        return noLaterThan;
    }

    /**
     * Same aggregation as getMandatoryRulesSet but selecting rules that report isNonMandatory; a
     * rule that is neither is left out of both results.
     */
    @Nullable
    public Collection<TaskActionItem> getNonMandatoryRulesSet() {
        if (rulesMap == null) {
            Log.e(TAG, "getMandatoryRulesSet: rulesMap is null");
            buildRulesMap();
        }
        final Map<ActionRule, Collection<TaskActionItem>> unmodifiableMap = unmodifiableMap(rulesMap);
        final Collection<TaskActionItem> aggregatedSet = new LinkedHashSet<>();

        for (Entry<ActionRule, Collection<TaskActionItem>> entry : unmodifiableMap.entrySet()) {
            ActionRule rule = entry.getKey();
            if (rule.isNonMandatory()) {
                aggregatedSet.addAll(entry.getValue());
            }
        }
        return aggregatedSet;
    }

    @Nullable
    public NoteData getNoteById(final long noteId) {
        return notes.get(noteId);
    }

    /**
     * Returns a list copy in ascending note-id order, or an immutable empty list when there are no
     * notes.
     */
    @NonNull
    public Collection<NoteData> getNotes() {
        if (!hasNotes()) {
            return emptyList();
        }

        return new ArrayList<>(notes.values());
    }

    @NonNull
    public Collection<? extends Long> getNoteIds() {
        if (!hasNotes()) {
            return emptyList();
        }

        return new ArrayList<>(notes.keySet());
    }

    /**
     * Keeps an existing note with the same id untouched; updateNote is the call that overwrites.
     */
    public void addNote(@NonNull final NoteData note) {
        CompatExtensions.putIfAbsentCompat(notes, note.getId(), note);
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    @Nullable
    public Integer getPickupDropOffOption() {
        return pickupDropOffOption;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    @NonNull
    public Collection<TaskActionItem> getRemainingMandatoryActions() {
        return Collections.unmodifiableList(remainingMandatoryActionItems);
    }

    public Scan getScanResult() {
        return scanResult;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    /**
     * Zero for an empty or null scheduled string; otherwise the time-zone-shifted string parsed to
     * millis.
     */
    @Override
    public long getScheduledTime() {
        final String scheduledAtString = getScheduledAt();

        if (isNullOrEmpty(scheduledAtString)) {
            return 0;
        }

        return getTimeFromServerDateString(addTZDifferenceForServerTimeString(scheduledAtString));
    }

    @Override
    public String getSecondLineAddress() {
        return secondLineAddress;
    }

    @Override
    public long getStartedTime() {
        return startedTime;
    }

    @Override
    public String getState() {
        return state;
    }

    /**
     * Converts the internal enum back to a task status int through toTaskStatus, e.g. checked_in
     * gives STATUS_CHECKED_IN.
     */
    @Override
    public int getStatus() {
        return status.toTaskStatus();
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    public String getTimeFormattedETA() {
        return timeFormattedETA;
    }

    public String getTimeFormattedNoEarlierThan() {
        return timeFormattedNoEarlierThan;
    }

    public String getTimeFormattedNoLaterThan() {
        return timeFormattedNoLaterThan;
    }

    public String getTimeFormattedScheduledAt() {
        return timeFormattedScheduledAt;
    }

    @Override
    public long getTimeWindowEnd() {
        final String endTimeWindow = getNoLaterThan();

        if (isNullOrEmpty(endTimeWindow)) {
            return 0;
        }

        return getTimeFromServerDateString(addTZDifferenceForServerTimeString(endTimeWindow));
    }

    @Override
    public long getTimeWindowStart() {
        final String startTimeWindow = getNoEarlierThan();

        if (isNullOrEmpty(startTimeWindow)) {
            return 0;
        }

        return getTimeFromServerDateString(addTZDifferenceForServerTimeString(startTimeWindow));
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    @NonNull
    public Collection<TaskActionItem> getTopLevelActions() {
        return Collections.unmodifiableList(topLevelActionItems);
    }

    /**
     * Sums over the flattened list, so sub-items are counted alongside their roots; with no root
     * items the sum is 0.
     */
    public int getTotalRemainingInventoryCount() {
        int total = 0;
        for (final InventoryItem item : getFlattenedInventoryList()) {
            total += item.getRemainingQuantity();
        }
        return total;
    }

    public int getTotalTargetQuantity() {
        int total = 0;
        for (final InventoryItem item : getFlattenedInventoryList()) {
            total += item.getTargetQuantity();
        }
        return total;
    }

    @Override
    @NonNull
    public WaypointUiData getUiData() {
        return waypointUiData;
    }


    @Override
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Hands back the stored list itself when one exists, so changes made by the caller reach the
     * waypoint; only the empty fallback is immutable.
     */
    @Override
    @NonNull
    public List<Customer> getExtraCustomers() {
        return extraCustomers == null ? Collections.<Customer>emptyList() : extraCustomers;
    }

    /**
     * True as soon as one root item reports isFullyApplied; false with no root items.
     */
    public boolean hasApprovedInventory() {
        if (!hasInventories()) {
            return false;
        }

        final List<InventoryItem> inventories = getInventories();
        for (final Inventory inventory : inventories) {
            if (inventory.isFullyApplied()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasETA() {
        return !TextUtils.isEmpty(getETA());
    }

    public boolean hasInventories() {
        return !topLevelInventoryById.isEmpty();
    }

    public boolean hasInventoryPricing() {
        return hasInventoryPricing;
    }

    /**
     * A waypoint misses details when the extended address is empty, when it has neither a
     * scheduled time nor a complete time window, or when either coordinate fails
     * isValidCoordinate.
     */
    public boolean hasMissingDetails() {
        return TextUtils.isEmpty(getExtendedAddress()) ||
                (TextUtils.isEmpty(getScheduledAt()) && !hasTimeWindow())
                ||
                !hasValidCoordinates();
    }

    @Override
    public boolean hasNotes() {
        return !notes.isEmpty();
    }

    public boolean hasScheduledAt() {
        return !TextUtils.isEmpty(getScheduledAt());
    }

    @Override
    public boolean hasTimeWindow() {
        return !TextUtils.isEmpty(getNoEarlierThan())
                && !TextUtils.isEmpty(getNoLaterThan());
    }

    /**
     * Only relevant when approval is required: returns true on the first root item that still has
     * remaining quantity, logging that item, and false when approval is off or there are no items.
     */
    public boolean hasUnApprovedInventory() {
        boolean result = false;

        if (!isMustApproveInventory()) {
            return result;
        }

        if (!hasInventories()) {
            return result;
        }

        // The lock on the synchronized map is needed because iterating its values view is not
        // synchronized by the wrapper itself.
        synchronized (topLevelInventoryById) {
            for (InventoryItem item : topLevelInventoryById.values()) {
                if (item.hasRemainingQty()) {
                    BringgLog.error("INVENTORY_APPLY_CHECK", "remaining item=" + item.flatten());
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public boolean hasValidCoordinates() {
        return isValidCoordinate(getLat()) && isValidCoordinate(getLng());
    }

    @Override
    public boolean hasValidPhoneToContact() {
        return validPhone;
    }

    @Override
    public boolean isAllowEditingInventory() {
        return allowEditingInventory;
    }

    @Override
    public boolean isAllowEditingOriginalQuantity() {
        return allowEditingOriginalQuantity;
    }

    @Override
    @Nullable
    public Boolean isAllowEditingPayment() {
        return allowEditingPayment;
    }


    @Override
    @Nullable
    public Boolean isAutoCheckIn() {
        return autoCheckIn;
    }

    @Override
    @Nullable
    public Boolean isAutoCheckout() {
        return autoCheckout;
    }

    @Override
    public boolean isCheckedIn() {
        return status == Status.checked_in;
    }

    public boolean isCluster() {
        return isCluster;
    }

    @Override
    public boolean isCustomerSmsAllowed() {
        return null != customer && customer.canSendSms();
    }

    @Override
    public boolean isDone() {
        return status == Status.done;
    }

    public boolean isETADelayed() {
        // Lexical compare of server time strings: delayed when the scheduled time sorts before the
        // ETA minus the buffer. A way point without a scheduled time is never delayed.
        return hasETA() && hasScheduledAt() && getScheduledAt().compareTo(getEtaWithBufferString()) < 0;
    }

    /**
     * True when the ETA string sorts before the window start minus one minute, e.g. start 10:00
     * with ETA 09:58 is early while ETA 09:59:30 is not. The comparison is lexical, so it follows
     * time order only when both strings share one fixed layout.
     */
    public boolean isETAEarlyToTimeWindow() {
        return hasETA() && hasTimeWindow() && getETA().compareTo(getNoEarlierThanWithBufferString()) < 0;
    }

    /**
     * Subtracts the buffer from the ETA and compares with the window end, e.g. end 12:00 with ETA
     * 12:00:30 gives 11:59:30 and is not late, while ETA 12:02 gives 12:01 and is late.
     */
    public boolean isETALateToTimeWindow() {
        return hasETA() && hasTimeWindow() && getEtaWithBufferString().compareTo(getNoLaterThan()) > 0;
    }

    /**
     * Applies the scheduled-time delay check only to waypoints without a complete time window, so
     * at most one of this and isETALateToTimeWindow can be true.
     */
    public boolean isETALateWithoutTimeWindow() {
        return hasETA() && !hasTimeWindow() && hasScheduledAt() && getScheduledAt().compareTo(getEtaWithBufferString()) < 0;
    }

    /**
     * Compares the clock plus one minute with the window start in millis, e.g. with start 10:00,
     * now 09:58 gives 09:59 and is early, while now 09:59:30 gives 10:00:30 and is not. Without a
     * complete window the result is false.
     */
    public boolean isEarlyToTimeWindow() {
        boolean isEarlyToTimeWindow = false;

        if (hasTimeWindow()) {
            final long timeWindowStartTime = getTimeWindowStart();
            isEarlyToTimeWindow = System.currentTimeMillis() + TIME_WINDOW_BUFFER < timeWindowStartTime;
        }

        return isEarlyToTimeWindow;
    }

    @Override
    public boolean isFindMe() {
        return findMe;
    }

    /**
     * A null setting means no explicit choice and is not treated as ignoring; only an explicit
     * false counts.
     */
    @Override
    public boolean isIgnoreAutoCheckIn() {
        return (autoCheckIn != null) && !autoCheckIn;
    }

    @Override
    public boolean isIgnoreAutoCheckout() {
        return (autoCheckout != null) && !autoCheckout;
    }

    @Override
    public boolean isInventoryCommentAdded() {
        return inventoryCommentAdded;
    }

    /**
     * Items may be rejected only when the option is exactly DROP_OFF_TYPE, the waypoint has root
     * items and its status is checked_in; a null option yields false.
     */
    public boolean isInventoryItemsRejectionAllowed() {
        final boolean canReject = Integer.valueOf(DROP_OFF_TYPE).equals(getPickupDropOffOption());

        return hasInventories() && canReject && isCheckedIn();
    }

    /**
     * A started or checked-in waypoint is never late; otherwise the ETA decides, then the window
     * start, and a waypoint with neither counts as late.
     */
    @Override
    public boolean isLateToStartForETA() {
        if (isStarted()) {
            return false;
        }

        if (hasETA()) {
            return isEtaPast();
        } else if (hasTimeWindow()) {
            return isTimeWindowStartPast();
        }

        return true;
    }

    @Override
    public boolean isLateToStartForScheduledAt() {
        if (isStarted()) {
            return false;
        }

        if (hasETA()) {
            return isEtaPast();
        } else if (hasScheduledAt()) {
            final long waypointScheduledTimeInMillis = getScheduledTimeInMillis();

            // late when scheduled within the next 15 minutes or already past
            return waypointScheduledTimeInMillis < System.currentTimeMillis() + 900000L ||
                    waypointScheduledTimeInMillis < System.currentTimeMillis();
        } else if (hasTimeWindow()) {
            return isTimeWindowStartPast();
        }

        return true;
    }

    @Override
    public boolean isMustApproveInventory() {
        return mustApproveInventory;
    }

    @Override
    public boolean isPaid() {
        return isPaid;
    }

    /**
     * Waypoint-level questions match by question id in a snapshot of the done set; inventory
     * questions are looked up on their item by task inventory id, and a missing id or item gives
     * false. A question that belongs to neither is not done.
     */
    public boolean isQuestionDone(@NonNull final DoneQuestion question) {
        if (question.belongsToWaypoint()) {
            final Set<DoneQuestion> doneQuestions = getDoneQuestions();

            for (final DoneQuestion doneQuestion : doneQuestions) {
                if (doneQuestion.getQuestionId() == question.getQuestionId()) {
                    return true;
                }
            }

            return false;
        } else if (question.belongsToInventory()) {
            final Long taskInventoryId = question.getTaskInventoryId();
            final InventoryItem inventoryItem = taskInventoryId == null ? null :
                    getInventoryById(taskInventoryId);

            return inventoryItem != null && inventoryItem.isQuestionDone(question.getQuestionId());
        } else {
            return false;
        }
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public boolean isStarted() {
        return status == Status.started || status == Status.checked_in;
    }

    @Override
    public boolean isTipCollected() {
        return isTipCollected;
    }

    /**
     * Compares with the value last given to setClusterType; a waypoint never given one holds 0.
     */
    public boolean isClusterTypeTwo() {
        return clusterType == 2;
    }

    @VisibleForTesting
    public void setAddressType(final AddressType addressType) {
        this.addressType = addressType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutoCheckout(Boolean autoCheckout) {
        this.autoCheckout = autoCheckout;
    }

    public void setCheckInTime(long checkinTime) {
        this.checkinTime = checkinTime;
    }

    public void setCheckoutTime(long checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public void setClusterType(int clusterType) {
        this.clusterType = clusterType;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Converts the millis to a server string and stores it through setEtaString, which also
     * refreshes the readable ETA.
     */
    public void setEta(long etaInMills) {
        setEtaString(getDateAsServerFormat(etaInMills));
    }

    public void setEtaString(String etaString) {
        eta = etaString;
        timeFormattedETA = TimeUtil.getReadableDateFormatMinutes(eta);
    }

    public void setExtraCustomers(@NonNull final List<Customer> extraCustomers) {
        this.extraCustomers = extraCustomers;
    }

    /**
     * Clears all three indexes and the pricing flag first, so the result reflects only the given
     * items; each one is added through addInventory, which also carries over done questions from
     * an item with the same id.
     */
    public void setInventory(@NonNull final List<InventoryItem> inventoryItems) {
        clearInventory();
        for (final InventoryItem item : inventoryItems) {
            addInventory(item);
        }
    }

    /**
     * Rounds to five decimals, so equals, hashCode and updateFromEvent's change checks work on the
     * rounded value.
     */
    public void setLat(double lat) {
        this.lat = Utils.round(lat, COORDINATE_PRECISION);
    }

    public void setLng(double lng) {
        this.lng = Utils.round(lng, COORDINATE_PRECISION);
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemainingMandatoryActions(@NonNull final Collection<TaskActionItem> remainingActions) {
        remainingMandatoryActionItems.clear();
        remainingMandatoryActionItems.addAll(remainingActions);
    }

    public void setScanResult(Scan scanResult) {
        this.scanResult = scanResult;
    }

    public void setScheduledAt(String scheduledAt) {
        this.scheduledAt = scheduledAt;
        timeFormattedScheduledAt = TimeUtil.getReadableDateFormatMinutes(scheduledAt);
    }

    public void setStartedTime(long startedTime) {
        this.startedTime = startedTime;
    }

    /**
     * The enum is derived first; the timestamps below are then set only when still 0, so repeating
     * a check-in keeps the first recorded time.
     */
    public void setStatus(int status) {
        this.status = Status.getFromTaskStatus(status);
        // 3: checked in, 4: done, 6: clears all recorded times
        if (status == Task.Status.STATUS_CHECKED_IN
                && checkinTime == 0) {
            checkinTime = System.currentTimeMillis();
        } else if (status == Task.Status.STATUS_DONE
                && checkoutTime == 0) {
            checkoutTime = System.currentTimeMillis();
        } else if (status == Task.Status.STATUS_ACCEPTED) {
            startedTime = 0;
            checkinTime = 0;
            checkoutTime = 0;
        }
    }

    public void setTipCollected() {
        isTipCollected = true;
    }

    public void setTopLevelActions(@NonNull final Collection<TaskActionItem> topLevelActions) {
        topLevelActionItems.clear();
        topLevelActionItems.addAll(topLevelActions);
    }

    /**
     * Builds database column values from the getters. With includeIds false the id and task id are
     * left out. Zero times, a null second address line and a null payment flag are omitted, and
     * some column names differ from the JSON keys (arrived_at, ended_at, scheduled).
     */
    public ContentValues serializeToDB(boolean includeIds) {
        final ContentValues values = new ContentValues();
        if (includeIds) {
            values.put("id", Long.valueOf(getId()));
            values.put("task_id", Long.valueOf(getTaskId()));
        }
        values.put("position", Integer.valueOf(getPosition()));
        values.put("name", getName());
        values.put("address", getAddress());
        if (getSecondLineAddress() != null) {
            values.put("address_second_line", getSecondLineAddress());
        }
        values.put("lat", Double.valueOf(getLat()));
        values.put("lng", Double.valueOf(getLng()));
        values.put("scheduled", getScheduledAt());
        values.put("phone", getPhone());
        values.put("status", Integer.valueOf(getStatus()));
        values.put("title", getTitle());
        values.put("customer_id", Long.valueOf(getCustomerId()));
        if (getStartedTime() != 0) {
            values.put("start_time", Long.valueOf(getStartedTime()));
        }
        if (getCheckinTime() != 0) {
            values.put("arrived_at", Long.valueOf(getCheckinTime()));
        }
        if (getCheckoutTime() != 0) {
            values.put("ended_at", Long.valueOf(getCheckoutTime()));
        }
        values.put("inventory_comment_added", Integer.valueOf(isInventoryCommentAdded() ? 1 : 0));
        values.put("must_approve_inventory", Integer.valueOf(isMustApproveInventory() ? 1 : 0));
        values.put("allow_edit_inventory", Integer.valueOf(isAllowEditingInventory() ? 1 : 0));
        values.put("allow_edit_original_quantity", Integer.valueOf(isAllowEditingOriginalQuantity() ? 1 : 0));
        values.put("find_me", Integer.valueOf(isFindMe() ? 1 : 0));
        values.put("is_paid", Integer.valueOf(isPaid() ? 1 : 0));
        values.put("is_tip_collected", Integer.valueOf(isTipCollected() ? 1 : 0));
        values.put("eta", getETA());
        values.put("delivery_confirmation_scan", Integer.valueOf(getDeliveryConfirmationScan()));
        values.put("delivery_confirmation_note", Integer.valueOf(getDeliveryConfirmationNote()));
        values.put("delivery_confirmation_signature", Integer.valueOf(getDeliveryConfirmationSignature()));
        values.put("delivery_confirmation_form", Integer.valueOf(getDeliveryConfirmationForm()));
        values.put("delivery_confirmation_picture", Integer.valueOf(getDeliveryConfirmationPicture()));
        values.put("delivery_confirmation_cash", Integer.valueOf(getDeliveryConfirmationCash()));
        values.put("company_name", getCompanyName());
        values.put("pickup_dropoff_option", getPickupDropOffOption());
        values.put("borough", getBorough());
        values.put("city", getCity());
        values.put("state", getState());
        values.put("zip_code", getZipCode());
        values.put("valid_phone", Integer.valueOf(hasValidPhoneToContact() ? 1 : 0));
        values.put("district", getDistrict());
        values.put("street", getStreet());
        values.put("house_number", getHouseNumber());
        values.put("has_to_leave_by", Long.valueOf(getHasToLeaveBy()));
        values.put("no_earlier_than", getNoEarlierThan());
        values.put("no_later_than", getNoLaterThan());
        values.put("email", getEmail());
        // Uses the fallback getters, so a customer's address type or location name is written when
        // the waypoint has none of its own.
        values.put("address_type", Integer.valueOf(getAddressType().getId()));
        values.put("location_name", getLocationName());
        final Boolean editingPayment = isAllowEditingPayment();
        if (editingPayment != null) {
            values.put("allow_edit_payment", Integer.valueOf(editingPayment ? 1 : 0));
        }
        return values;
    }

    /**
     * Compares identity, class and then the listed fields. Title, company name, location name,
     * times, customers, done questions, actions and sub-items are not compared; only root
     * inventory takes part. hashCode mirrors the same field set, so a field added here must be
     * added there too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Accepts the other object only when its class is this class or one of its supertypes.
        if (o == null || !o.getClass().isAssignableFrom(getClass())) {
            return false;
        }

        final Waypoint waypoint = (Waypoint) o;

        if (id != waypoint.id) return false;
        if (taskId != waypoint.taskId) return false;
        if (position != waypoint.position) return false;
        if (!Objects.equals(name, waypoint.name)) return false;
        if (customerId != waypoint.customerId) return false;
        if (silent != waypoint.silent) return false;
        if (Double.compare(waypoint.lat, lat) != 0) return false;
        if (Double.compare(waypoint.lng, lng) != 0) return false;
        if (!Objects.equals(address, waypoint.address)) return false;
        if (!Objects.equals(secondLineAddress, waypoint.secondLineAddress)) return false;
        if (!Objects.equals(borough, waypoint.borough)) return false;
        if (!Objects.equals(city, waypoint.city)) return false;
        if (!Objects.equals(state, waypoint.state)) return false;
        if (!Objects.equals(zipCode, waypoint.zipCode)) return false;
        if (!Objects.equals(district, waypoint.district)) return false;
        if (!Objects.equals(street, waypoint.street)) return false;
        if (!Objects.equals(houseNumber, waypoint.houseNumber)) return false;
        if (!Objects.equals(scheduledAt, waypoint.scheduledAt)) return false;
        if (status != waypoint.status) return false;
        if (allowEditingInventory != waypoint.allowEditingInventory) return false;
        if (mustApproveInventory != waypoint.mustApproveInventory) return false;
        if (allowEditingPayment != waypoint.isAllowEditingPayment()) return false;
        if (inventoryCommentAdded != waypoint.inventoryCommentAdded) return false;
        if (!Objects.equals(phone, waypoint.phone)) return false;
        if (!notes.equals(waypoint.notes)) return false;
        if (isPaid != waypoint.isPaid) return false;
        if (isTipCollected != waypoint.isTipCollected) return false;
        if (validPhone != waypoint.validPhone) return false;
        if (!Objects.equals(eta, waypoint.eta)) return false;
        if (deliveryConfirmationNote != waypoint.deliveryConfirmationNote) return false;
        if (deliveryConfirmationScan != waypoint.deliveryConfirmationScan) return false;
        if (deliveryConfirmationSignature != waypoint.deliveryConfirmationSignature) return false;
        if (deliveryConfirmationForm != waypoint.deliveryConfirmationForm) return false;
        if (deliveryConfirmationPicture != waypoint.deliveryConfirmationPicture) return false;
        if (deliveryConfirmationCash != waypoint.deliveryConfirmationCash) return false;
        if (allowEditingOriginalQuantity != waypoint.allowEditingOriginalQuantity) return false;
        if (!Objects.equals(pickupDropOffOption, waypoint.pickupDropOffOption)) return false;
        if (hasToLeaveBy != waypoint.hasToLeaveBy) return false;
        if (!Objects.equals(noEarlierThan, waypoint.noEarlierThan)) return false;
        if (!Objects.equals(noLaterThan, waypoint.noLaterThan)) return false;
        if (!Objects.equals(email, waypoint.email)) return false;
        if (!waypointUiData.equals(waypoint.waypointUiData)) return false;
        return topLevelInventoryById.equals(waypoint.topLevelInventoryById);
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier; notes contribute only their
     * count, which keeps the hash consistent with equals since equal maps have equal sizes.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + position;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (secondLineAddress != null ? secondLineAddress.hashCode() : 0);
        result = 31 * result + (borough != null ? borough.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        result = 31 * result + (district != null ? district.hashCode() : 0);
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (houseNumber != null ? houseNumber.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (scheduledAt != null ? scheduledAt.hashCode() : 0);
        result = 31 * result + (int) (customerId ^ (customerId >>> 32));
        final long latBits = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (latBits ^ (latBits >>> 32));
        final long lngBits = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (lngBits ^ (lngBits >>> 32));
        result = 31 * result + (silent ? 1 : 0);
        result = 31 * result + (allowEditingInventory ? 1 : 0);
        result = 31 * result + (mustApproveInventory ? 1 : 0);
        result = 31 * result + (allowEditingPayment != null ? allowEditingPayment.hashCode() : 0);
        result = 31 * result + (allowEditingOriginalQuantity ? 1 : 0);
        result = 31 * result + (inventoryCommentAdded ? 1 : 0);
        result = 31 * result + (notes != null ? notes.size() ^ (notes.size() >>> 16) : 0);
        result = 31 * result + (isPaid ? 1 : 0);
        result = 31 * result + (isTipCollected ? 1 : 0);
        result = 31 * result + (validPhone ? 1 : 0);
        result = 31 * result + (eta != null ? eta.hashCode() : 0);
        result = 31 * result + deliveryConfirmationScan;
        result = 31 * result + deliveryConfirmationNote;
        result = 31 * result + deliveryConfirmationSignature;
        result = 31 * result + deliveryConfirmationForm;
        result = 31 * result + deliveryConfirmationPicture;
        result = 31 * result + deliveryConfirmationCash;
        result = 31 * result + (pickupDropOffOption != null ? pickupDropOffOption.hashCode() : 0);
        result = 31 * result + (int) (hasToLeaveBy ^ (hasToLeaveBy >>> 32));
        result = 31 * result + (noEarlierThan != null ? noEarlierThan.hashCode() : 0);
        result = 31 * result + (noLaterThan != null ? noLaterThan.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (waypointUiData != null ? waypointUiData.hashCode() : 0);
        result = 31 * result + topLevelInventoryById.hashCode();
        return result;
    }

    /**
     * Orders by position alone, so two different waypoints at the same position compare as 0, and
     * sorted collections keyed by this ordering keep only one of them.
     */
    @Override
    public int compareTo(@NonNull final Waypoint waypoint) {
        if (position < waypoint.position) {
            return -1;
        }
        if (position > waypoint.position) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "{id=" + id +
                ", taskId=" + taskId +
                ", status=" + status +
                ", pos=" + position +
                ", inventories=" + getFlattenedInventoryList().size() +
                ", pickupDropOff=" + pickupDropOffOption +
                ", scheduledAt=" + scheduledAt +
                ", noEarlierThan=" + noEarlierThan +
                ", noLaterThan=" + noLaterThan +
                ", hasToLeaveBy=" + hasToLeaveBy +
                ", eta=" + eta +
                ", allowEdit=" + allowEditingInventory +
                ", mustApprove=" + mustApproveInventory +
                ", editOrgQty=" + allowEditingOriginalQuantity +
                ", editingPymnt=" + allowEditingPayment +
                ", silent=" + silent +
                ", cstmrId=" + customerId +
                ", lat=" + lat +
                ", lng=" + lng +
                ", adrs=" + getExtendedAddress() +
                ", \uD83D\uDCDE=" + phone +
                ", \u2709=" + email + "}";
    }

    /**
     * Due when the ETA is past, otherwise when the scheduled time in millis is before now,
     * otherwise when the window start minus the buffer has passed; a waypoint with none of these
     * counts as due.
     */
    public boolean wasDue() {
        if (hasETA()) {
            return isEtaPast();
        }

        if (hasScheduledAt()) {
            return getScheduledTimeInMillis() < System.currentTimeMillis();
        }

        if (hasTimeWindow()) {
            return isTimeWindowStartPast();
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor; any field added here must be read
     * at the same position there.
     */
    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(taskId);
        out.writeInt(position);
        out.writeString(name);
        out.writeString(address);
        out.writeString(secondLineAddress);
        out.writeString(borough);
        out.writeString(city);
        out.writeString(state);
        out.writeString(zipCode);
        out.writeString(district);
        out.writeString(street);
        out.writeString(houseNumber);
        out.writeString(scheduledAt);
        out.writeString(title);
        out.writeString(phone);
        out.writeParcelable(customer, flags);
        out.writeTypedList(extraCustomers);
        out.writeLong(customerId);
        out.writeDouble(lat);
        out.writeDouble(lng);
        out.writeParcelable(coordinates, flags);
        out.writeInt(status == null ? -1 : status.ordinal());
        out.writeLong(startedTime);
        out.writeLong(checkinTime);
        out.writeLong(checkoutTime);

        out.writeByte(silent ? (byte) 1 : (byte) 0);
        out.writeValue(autoCheckIn);
        out.writeValue(autoCheckout);

        out.writeByte(allowEditingInventory ? (byte) 1 : (byte) 0);
        out.writeByte(mustApproveInventory ? (byte) 1 : (byte) 0);
        out.writeValue(allowEditingPayment);
        out.writeByte(allowEditingOriginalQuantity ? (byte) 1 : (byte) 0);
        out.writeString(eta);
        out.writeList(new ArrayList<>(notes.values()));
        // Only root items are written; the reader's setInventory re-flattens them to rebuild the
        // sub-item index.
        out.writeList(getInventories());
        out.writeByte(inventoryCommentAdded ? (byte) 1 : (byte) 0);
        out.writeParcelable(scanResult, flags);
        out.writeByte(findMe ? (byte) 1 : (byte) 0);
        out.writeByte(isPaid ? (byte) 1 : (byte) 0);
        out.writeByte(isTipCollected ? (byte) 1 : (byte) 0);

        out.writeInt(deliveryConfirmationForm);
        out.writeInt(deliveryConfirmationScan);
        out.writeInt(deliveryConfirmationSignature);
        out.writeInt(deliveryConfirmationNote);
        out.writeInt(deliveryConfirmationPicture);
        out.writeInt(deliveryConfirmationCash);
        // Null is written as -1, which the reader turns back into null.
        out.writeInt(pickupDropOffOption != null ? pickupDropOffOption : -1);
        out.writeByte(validPhone ? (byte) 1 : (byte) 0);

        out.writeLong(hasToLeaveBy);
        out.writeString(noEarlierThan);
        out.writeString(noLaterThan);
        out.writeString(email);

        // The count is written before the questions so the reader knows how many parcelables to
        // read; the snapshot keeps count and content consistent if another thread adds a question
        // meanwhile.
        final Set<DoneQuestion> questions = getDoneQuestions();

        out.writeInt(questions.size());
        for (final DoneQuestion question : questions) {
            out.writeParcelable(question, flags);
        }

        out.writeByte((byte) (isCluster ? 1 : 0));

        out.writeParcelable(waypointUiData, flags);

        out.writeList(topLevelActionItems);
        out.writeList(remainingMandatoryActionItems);

        out.writeString(companyName);
        out.writeString(locationName);
        out.writeInt(addressType == null ? AddressType.ADDRESS_TYPE_UNDEFINED.getId() : addressType.getId());
    }

    /**
     * Appends one item to the set stored under the rule, creating an ordered set on the first use
     * of that rule. Items are built with the action's static id, so adding the same action twice
     * under one rule relies on TaskActionItem equality to avoid duplicates.
     */
    public final void addActionItem(@NonNull final Map<ActionRule, Collection<TaskActionItem>> actionRulesMap,
                                    @NonNull final ActionRule actionRule,
                                    @NonNull final TaskAction taskAction) {

        Collection<TaskActionItem> actions = actionRulesMap.get(actionRule);
        if (actions == null) {
            actions = new LinkedHashSet<>();
        }

        actions.add(new TaskActionItem(taskAction.staticId(), taskAction, actionRule));
        actionRulesMap.put(actionRule, actions);
    }

    /**
     * Rebuilds the map from the six delivery confirmation values in a fixed order. Actions whose
     * values map to the same ActionRule share one set, e.g. form and scan both at the default
     * value end up together in form-then-scan order.
     */
    public final void buildRulesMap() {
        rulesMap = new LinkedHashMap<>();

        TaskAction taskAction;
        ActionRule actionRule;

        actionRule = ActionRule.getById(deliveryConfirmationForm);
        taskAction = TaskAction.FORM;
        addActionItem(rulesMap, actionRule, taskAction);

        actionRule = ActionRule.getById(deliveryConfirmationScan);
        taskAction = TaskAction.TAKE_SCAN;
        addActionItem(rulesMap, actionRule, taskAction);

        actionRule = ActionRule.getById(deliveryConfirmationSignature);
        taskAction = TaskAction.TAKE_SIGNATURE;
        addActionItem(rulesMap, actionRule, taskAction);

        actionRule = ActionRule.getById(deliveryConfirmationNote);
        taskAction = TaskAction.TAKE_NOTE;
        addActionItem(rulesMap, actionRule, taskAction);

        actionRule = ActionRule.getById(deliveryConfirmationPicture);
        taskAction = TaskAction.TAKE_PICTURE;
        addActionItem(rulesMap, actionRule, taskAction);

        actionRule = ActionRule.getById(deliveryConfirmationCash);
        taskAction = TaskAction.TAKE_CASH;
        addActionItem(rulesMap, actionRule, taskAction);
    }

    /**
     * Refreshes all four readable time strings from their server strings; constructors call it
     * once all times are set, and setters refresh their single field directly.
     */
    public final void formatTimeFields() {
        timeFormattedScheduledAt = TimeUtil.getReadableDateFormatMinutes(scheduledAt);
        timeFormattedNoEarlierThan = TimeUtil.getReadableDateFormatMinutes(noEarlierThan);
        timeFormattedNoLaterThan = TimeUtil.getReadableDateFormatMinutes(noLaterThan);
        timeFormattedETA = TimeUtil.getReadableDateFormatMinutes(eta);
    }

    /* ------------------------------------------------------------------------- [ Inventory API ] ------------------------------------------------------------------------- */

    public void addInventory(@NonNull final InventoryItem inventory) {
        // A null item is logged and ignored rather than throwing.
        if (inventory == null) {
            BringgLog.error("WayPoint.addInventory", id + " null inventory");
            return;
        }

        // The waypoint's inventory permissions are pushed onto every flattened item, so they hold
        // for sub-items too.
        final List<InventoryItem> inventoryItems = inventory.flatten();
        for (final InventoryItem item : inventoryItems) {
            item.setInventoryBehavior(allowEditingInventory, mustApproveInventory, allowEditingOriginalQuantity);
        }

        final long inventoryId = inventory.getId();
        final InventoryItem existingInventory = getInventoryById(inventoryId);

        // Must run before indexInventory replaces the cached entry, because the done questions
        // are copied from the old item with the same id onto the incoming one.
        if (existingInventory != null) {
            for (final Long doneQuestionId : existingInventory.getDoneQuestionIds()) {
                inventory.markQuestionAsDone(doneQuestionId);
            }
        }

        // Only root items enter the top-level map; every item is still indexed below so lookups by
        // id find sub-items.
        if (inventory.isRoot()) {
            topLevelInventoryById.put(inventoryId, inventory);
        }

        indexInventory(inventory);

        // Sub-items are indexed only when the item reports sub-inventory; otherwise the item
        // itself is the only entry added to the all-items index.
        if (inventory.hasSubInventory()) {
            for (final InventoryItem item : inventoryItems) {
                indexInventory(item);
            }
        }
    }

    /**
     * Registers an item in the all-items index, records pending items for the pickup checks, and
     * turns the pricing flag on for priced items; it never turns the flag off.
     */
    public final void indexInventory(@NonNull final InventoryItem item) {
        final long inventoryId = item.getId();

        allInventoryById.put(inventoryId, item);

        if (item.isPending()) {
            allPendingInventoryIds.add(inventoryId);
        }

        if (item.hasPrice()) {
            hasInventoryPricing = true;
        }
    }

    /**
     * Returns false at the first item without an assigned scan; an empty inventory counts as all
     * assigned.
     */
    public boolean allItemsAssigned() {
        boolean allAssigned = true;
        for (InventoryItem item : getFlattenedInventoryList()) {
            if (!item.hasAssignedScan()) {
                return false;
            }
        }

        return allAssigned;
    }

    /**
     * True only when every root item reports isFullyRejected; with no root items the loop does not
     * run and the result is true.
     */
    public boolean areAllInventoriesRejected() {
        for (Inventory inventory : getInventories()) {
            if (!inventory.isFullyRejected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the done questions that belong to inventories onto their inventory items.
     */
    public void applyDoneQuestions() {
        if (doneQuestions.isEmpty()) {
            return;
        }

        // Uses the iterator's remove so entries can be taken out while walking the set. Inventory
        // questions are removed whether or not their item is found; those whose item is found are
        // marked on it first.
        final Iterator<DoneQuestion> iterator = doneQuestions.iterator();
        while (iterator.hasNext()) {
            final DoneQuestion question = iterator.next();

            if (question.belongsToInventory()) {
                final Long taskInventoryId = question.getTaskInventoryId();
                final InventoryItem inventoryItem = taskInventoryId == null ? null : getInventoryById(taskInventoryId);

                if (inventoryItem != null) {
                    inventoryItem.markQuestionAsDone(question.getQuestionId());
                }
                iterator.remove();
            }
        }
    }

    /**
     * True when at least one indexed item is not pending, e.g. 5 items with 2 pending gives 2 < 5
     * and true; with all 5 pending it is false.
     */
    public boolean containsDropoffInventory() {
        return allPendingInventoryIds.size() < allInventoryById.size();
    }

    /**
     * True when any indexed item was pending at indexing time.
     */
    public boolean containsPickupInventory() {
        return !allPendingInventoryIds.isEmpty();
    }

    /**
     * Returns null unless approval is required. Collects items that belong to this waypoint id,
     * are pending, not fully rejected, have no parent (parent id Long.MIN_VALUE) and have an
     * original quantity above 0.
     */
    @Nullable
    public List<InventoryItem> createVirtualPackage(final List<InventoryItem> inventoryItems,
                                                    final int minimumSubInventoryNeeded) {
        if (!isMustApproveInventory()) {
            return null;
        }

        final List<InventoryItem> subInventoryItems = new ArrayList<>();

        for (final InventoryItem item : inventoryItems) {
            final boolean isPendingTopLevelItem = id == item.getWayPointId() &&
                    item.isPending() &&
                    !item.isFullyRejected() &&
                    item.getParentInventoryId() == Long.MIN_VALUE &&
                    item.getOriginalQuantity() > 0;

            if (isPendingTopLevelItem) {
                subInventoryItems.add(item);
            }
        }

        // The list is returned only when it holds strictly more items than the minimum, e.g. with
        // a minimum of 1, two qualifying items give the list and one gives null.
        return subInventoryItems.size() > minimumSubInventoryNeeded ? subInventoryItems : null;
    }

    /**
     * Resets all three indexes and the pricing flag together so they never disagree; notes and
     * done questions are untouched.
     */
    public void clearInventory() {
        hasInventoryPricing = false;
        allInventoryById.clear();
        topLevelInventoryById.clear();
        allPendingInventoryIds.clear();
    }

    @Override
    @NonNull
    public List<InventoryItem> getFlattenedInventoryList() {
        if (hasInventories()) {
            return Collections.unmodifiableList(new ArrayList<>(allInventoryById.values()));
        }

        return emptyList();
    }

    @Override
    @NonNull
    public List<InventoryItem> getInventories() {
        if (hasInventories()) {
            return Collections.unmodifiableList(new ArrayList<>(topLevelInventoryById.values()));
        }

        return emptyList();
    }

    /**
     * Removes the item from all three indexes and then recurses over its flattened descendants.
     * The pricing flag is recomputed by scanning the remaining items only when something removed
     * had a price, e.g. removing the sole priced item turns the flag off. An unknown id does
     * nothing.
     */
    public void removeInventoryById(final long inventoryId) {
        final InventoryItem inventoryItem = allInventoryById.remove(inventoryId);

        if (inventoryItem != null) {
            topLevelInventoryById.remove(inventoryId);
            allPendingInventoryIds.remove(inventoryId);

            final List<InventoryItem> descendants = inventoryItem.flatten();
            boolean compensatePriceChange = inventoryItem.hasPrice();

            for (final InventoryItem inventory : descendants) {
                removeInventoryById(inventory.getId());
                compensatePriceChange |= inventory.hasPrice();
            }

            if (compensatePriceChange) {
                hasInventoryPricing = false;
                for (final InventoryItem inventory : allInventoryById.values()) {
                    if (inventory.hasPrice()) {
                        hasInventoryPricing = true;
                        break;
                    }
                }
            }
        }
    }

    public void removeNote(final long noteId) {
        notes.remove(noteId);
    }

    /**
     * Prefers the scheduled time, then the window start; "" when neither is set.
     */
    public String getScheduledOrWindowStart() {
        if (hasScheduledAt()) {
            return scheduledAt;
        } else if (hasTimeWindow()) {
            return noEarlierThan;
        }
        return "";
    }

    /**
     * Gives 0 for an empty scheduled string and otherwise delegates to getScheduledTime.
     */
    public final long getScheduledTimeInMillis() {
        return getScheduledAt().isEmpty() ? 0 : getScheduledTime();
    }

    /**
     * Lexically compares the ETA minus one minute with the current time in server format, e.g. an
     * ETA of 10:00 becomes 09:59, which is past at 09:59:30.
     */
    public boolean isEtaPast() {
        return getEtaWithBufferString().compareTo(getDateAsServerFormat(System.currentTimeMillis())) < 0;
    }

    /**
     * Same lexical check as isEtaPast but for the window start minus one minute.
     */
    public boolean isTimeWindowStartPast() {
        return getNoEarlierThanWithBufferString().compareTo(getDateAsServerFormat(System.currentTimeMillis())) < 0;
    }

    /**
     * Parses the window start to millis, subtracts the one-minute buffer and formats it back with
     * the time-zone difference, e.g. 10:00 becomes 09:59.
     */
    public String getNoEarlierThanWithBufferString() {
        return TimeUtil.addTZDifferenceForServerTimeString(TimeUtil.getDateAsServerFormat(
                TimeUtil.getTimeFromServerDateString(getNoEarlierThan()) - TOO_EARLY_FOR_TIME_WINDOW_BUFFER_MILLIS));
    }

    /**
     * Marks the given question as done for this waypoint or for one of its inventories.
     *
     * @return true if {@code question} was recorded as done, false if it belongs to neither.
     */
    public boolean markQuestionAsDone(@NonNull final DoneQuestion question) {
        // Waypoint-level questions go into the done set; a duplicate is ignored by the set.
        if (question.belongsToWaypoint()) {
            doneQuestions.add(question);

            return true;
        } else if (question.belongsToInventory()) {
            final Long taskInventoryId = question.getTaskInventoryId();
            final InventoryItem inventoryItem = taskInventoryId == null ? null : getInventoryById(taskInventoryId);

            // When the item is not indexed yet the question is parked in the waypoint set, from
            // which a later applyDoneQuestions call can move it onto the item; it still reports
            // success.
            if (inventoryItem == null) {
                Log.e(TAG, "failed to mark inventory question as done on memory - inventory is null, id = " + taskInventoryId);
                doneQuestions.add(question);

                return true;
            }
            inventoryItem.markQuestionAsDone(question.getQuestionId());

            return true;
        } else {
            return false;
        }
    }

    /**
     * Merges an event into the waypoint field by field and returns true if anything changed. Each
     * field is applied only when the event value is present and differs, and coordinates also must
     * pass isValidCoordinate. The address is compared ignoring case and is not title-cased. Time
     * strings are time-zone adjusted before comparison, and each change refreshes its readable
     * copy.
     */
    public boolean updateFromEvent(@NonNull final WayPointUpdatedDataFromEvent event) {
        final String address = event.getAddress();
        final String hasToLeaveByString = event.getHasToLeaveBy();
        final String scheduledAt = event.getScheduledAt();
        final String noEarlierThan = event.getNoEarlierThan();
        final String noLaterThan = event.getNoLaterThan();
        final String eta = event.getEta();
        final double lat = Utils.round(event.getLat(), COORDINATE_PRECISION);
        final double lng = Utils.round(event.getLng(), COORDINATE_PRECISION);
        final boolean findMe = event.getFindMe();
        final String currentAddress = getAddress();
        boolean wasChange = false;

        // Empty addresses and the text "null" are ignored, so an event cannot blank the address.
        if (!isEmpty(address) && !JSONObject.NULL.toString().equals(address) &&
                (currentAddress == null || !currentAddress.equalsIgnoreCase(address))) {
            wasChange = true;
            setAddress(address);
        }

        // Event coordinates are rounded before comparison, so differences below five decimals do
        // not count as a change.
        if (getLat() != lat && isValidCoordinate(lat)) {
            wasChange = true;
            setLat(lat);
        }

        if (getLng() != lng && LocationUtil.isValidCoordinate(lng)) {
            wasChange = true;
            setLng(lng);
        }

        // An empty adjusted string means the event carried no value, and the current time fields
        // stay as they are.
        final String waypointScheduledAt = TimeUtil.AdjustTZForServerTimeString(scheduledAt);

        if (!waypointScheduledAt.isEmpty() && !getScheduledAt().equals(waypointScheduledAt)) {
            wasChange = true;
            setScheduledAt(waypointScheduledAt);
        }

        final String waypointNoEarlierThan = TimeUtil.AdjustTZForServerTimeString(noEarlierThan);

        if (!waypointNoEarlierThan.isEmpty() && !getNoEarlierThan().equals(waypointNoEarlierThan)) {
            wasChange = true;
            this.noEarlierThan = waypointNoEarlierThan;
            timeFormattedNoEarlierThan = TimeUtil.getReadableDateFormatMinutes(waypointNoEarlierThan);
        }

        final String waypointNoLaterThan = TimeUtil.AdjustTZForServerTimeString(noLaterThan);

        if (!waypointNoLaterThan.isEmpty() && !getNoLaterThan().equals(waypointNoLaterThan)) {
            wasChange = true;
            this.noLaterThan = waypointNoLaterThan;
            timeFormattedNoLaterThan = TimeUtil.getReadableDateFormatMinutes(waypointNoLaterThan);
        }

        final String waypointETA = TimeUtil.AdjustTZForServerTimeString(eta);

        if (!waypointETA.isEmpty() && !getETA().equals(waypointETA)) {
            wasChange = true;
            this.eta = waypointETA;
            timeFormattedETA = TimeUtil.getReadableDateFormatMinutes(waypointETA);
        }

        if (findMe != isFindMe()) {
            wasChange = true;
            this.findMe = findMe;
        }

        // Unlike the other fields, an empty string here becomes 0, so an event without a leave-by
        // time clears a stored one and reports a change.
        final long hasToLeaveBy = TextUtils.isEmpty(hasToLeaveByString) ? 0 : getTimeFromServerDateString(hasToLeaveByString);

        if (hasToLeaveBy != getHasToLeaveBy()) {
            wasChange = true;
            this.hasToLeaveBy = hasToLeaveBy;
        }

        return wasChange;
    }

    /**
     * Only adds the incoming item's done question ids to the cached item with the same id;
     * questions already done there are kept, and a missing cached item is logged and skipped.
     */
    public void updateInventoryDoneQuestions(@NonNull final InventoryItem inventoryItem) {
        final Set<Long> inventoryDoneQuestionIds = inventoryItem.getDoneQuestionIds();
        final InventoryItem cachedInventoryItem = getInventoryById(inventoryItem.getId());

        if (cachedInventoryItem == null) {
            BringgLog.error(TAG, "updated task doesn't contain cached inventory item, " +
                    "taskId=" + inventoryItem.getTaskId() + ", waypointId=" + inventoryItem.getWayPointId() +
                    ", inventoryId=" + inventoryItem.getId());

            return;
        }

        for (final Long doneQuestionId : inventoryDoneQuestionIds) {
            cachedInventoryItem.markQuestionAsDone(doneQuestionId);
        }
    }

    /**
     * Inserts or overwrites by note id, unlike addNote which keeps the existing entry.
     */
    public void updateNote(@NonNull final NoteData note) {
        notes.put(note.getId(), note);
    }

    /**
     * Applies each value the app update carries and leaves the rest unchanged. Window times arrive
     * as millis and are stored as server strings with refreshed readable copies. Nothing is
     * title-cased, and unlike updateFromEvent no change flag is returned.
     */
    public void updateWayPointByData(@NonNull final WayPointUpdatedDataFromApp updatedData) {
        if (updatedData.hasFormattedAddress()) {
            setAddress(updatedData.getFormattedAddress());
        }

        if (updatedData.hasSecondLineAddress()) {
            secondLineAddress = updatedData.getSecondLineAddress();
        }

        if (updatedData.hasStartTimeWindow()) {
            noEarlierThan = TimeUtil.getDateAsServerFormat(updatedData.getStartTimeWindow());
            timeFormattedNoEarlierThan = TimeUtil.getReadableDateFormatMinutes(noEarlierThan);
        }

        if (updatedData.hasEndTimeWindow()) {
            noLaterThan = TimeUtil.getDateAsServerFormat(updatedData.getEndTimeWindow());
            timeFormattedNoLaterThan = TimeUtil.getReadableDateFormatMinutes(noLaterThan);
        }

        if (updatedData.hasCustomerEmail()) {
            email = updatedData.getCustomerEmail();
        }

        if (updatedData.hasCustomerPhone()) {
            phone = updatedData.getCustomerPhone();
        }

        if (updatedData.hasLatLng()) {
            setLat(updatedData.getLat());
            setLng(updatedData.getLng());
        }
    }
}
