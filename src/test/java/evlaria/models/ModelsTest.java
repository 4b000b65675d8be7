package evlaria.models;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import evlaria.storage.db.LocalDB;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The SDK models' own reading and writing of server JSON and stored rows, where no job's flow reaches them here: a
 * customer row read back.
 */
public class ModelsTest {

    @Test
    public void customerRowKeepsItsExternalId() throws Exception {
        Customer customer = Customer.fromJSON(new JSONObject("{\"id\":17,\"external_id\":\"C-17\",\"name\":\"Ann Lee\","
                + "\"phone\":\"+15550100\",\"address\":\"1 Main St\",\"lat\":40.5,\"lng\":-74.25}"));
        ContentValues values = new ContentValues();
        customer.serializeToDB(values);
        MatrixCursor row = new MatrixCursor(LocalDB.CUSTOMER_COLUMNS);
        Object[] columns = new Object[LocalDB.CUSTOMER_COLUMNS.length];
        for (int i = 0; i < columns.length; i++) columns[i] = values.get(LocalDB.CUSTOMER_COLUMNS[i]);
        row.addRow(columns);
        row.moveToFirst();
        assertEquals("C-17", new Customer(row).getExternalId());
    }
}
