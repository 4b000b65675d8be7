package evlaria.models;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import evlaria.storage.db.LocalDB;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The SDK models' own reading and writing of server JSON and stored rows, where no job's flow reaches them here: an
 * address comment's coordinates, a customer row read back and a question's answers.
 */
public class ModelsTest {

    @Test
    public void addressCommentKeepsItsFractionalCoordinates() throws Exception {
        AddressComment comment = new AddressComment(new JSONObject(
                "{\"comment\":\"Gate code 4321\",\"lat\":40.7128,\"lng\":-74.006}"));
        assertEquals(40.7128, comment.getLat(), 1e-9);
        assertEquals(-74.006, comment.getLng(), 1e-9);
    }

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

    @Test
    public void answersKeepTheirOwnIdsBesideTheirTarget() throws Exception {
        QuestionActionData question = new QuestionActionData(new JSONObject("{\"question\":\"Left at the door?\","
                + "\"answers\":[{\"id\":1,\"text\":\"Yes\",\"go_to_id\":5},{\"id\":2,\"text\":\"No\",\"go_to_id\":5},"
                + "{\"text\":\"Later\"}]}"));
        assertEquals(1L, question.getAnswers().get(0).getId());
        assertEquals(2L, question.getAnswers().get(1).getId());
        assertEquals(5L, question.getAnswers().get(1).getGoToId());
        assertEquals(3L, question.getAnswers().get(2).getId());
    }
}
