/*
 * Reads and writes a small Item class with GsonUtil's shared Gson to fix its lenient handling of
 * server values. An empty or null number reads as zero, a number written as text is parsed, and a
 * null string reads as empty. AddressType goes both ways as its numeric id, with an unknown id
 * reading as UNDEFINED.
 */
package evlaria.gson.util;

import static org.junit.Assert.assertEquals;

import evlaria.models.enums.AddressType;

import org.junit.Test;

/** The shared Gson's lenient reading of server values. */
public class GsonUtilTest {

    static class Item {
        /**
         * The fields start at -1, so a read that left a field untouched would show -1 instead of
         * the expected 0.
         */
        long id = -1;
        int count = -1;
        double price = -1;
        String name;
        AddressType type;
    }

    @Test
    public void readsEmptyAndNullValuesAsZeroOrEmptyAndNumbersWrittenAsText() {
        Item item = GsonUtil.getGson().fromJson(
                "{\"id\":\"\",\"count\":\"7\",\"price\":null,\"name\":null,\"type\":2}", Item.class);
        assertEquals(0L, item.id);
        assertEquals(7, item.count);
        assertEquals(0.0, item.price, 0.0);
        assertEquals("", item.name);
        assertEquals(AddressType.ADDRESS_TYPE_RESIDENTIAL, item.type);
    }

    @Test
    public void writesTheAddressTypeAsItsIdAndReadsUnknownIdsAsUndefined() {
        Item item = new Item();
        item.type = AddressType.ADDRESS_TYPE_MEDICAL;
        assertEquals(5, GsonUtil.parseToJson(item).get("type").getAsInt());
        // 42 matches no address type id, so the field reads as ADDRESS_TYPE_UNDEFINED rather than
        // null.
        assertEquals(AddressType.ADDRESS_TYPE_UNDEFINED, GsonUtil.getGson().fromJson("{\"type\":42}", Item.class).type);
    }
}
