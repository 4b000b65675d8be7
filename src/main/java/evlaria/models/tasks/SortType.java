/*
 * Task sort orders, each carrying an integer id that getById maps back to a constant.
 */
package evlaria.models.tasks;

public enum SortType {

    NONE(0),
    PRIORITY(1),
    TIME(2),
    DISTANCE(3);

    public static final SortType DEFAULT_SORT_TYPE = NONE;

    private final int id;

    SortType(int id) {
        this.id = id;
    }

    /**
     * Any id that matches no constant, such as 7, yields NONE rather than an error.
     */
    public static SortType getById(int sortTypeId) {
        for (SortType st : SortType.values()) {
            if (st.id == sortTypeId) {
                return st;
            }
        }
        return DEFAULT_SORT_TYPE;
    }

    public int getId() {
        return id;
    }
}
