/*
 * Each test builds a model from literal JSON or a stub task, then checks one value the model
 * derived, parsed or wrote back. The customer test goes the longest way: the customer writes
 * itself into ContentValues, those values become one MatrixCursor row in LocalDB.CUSTOMER_COLUMNS
 * order, and a second Customer is read from that row. The task test swaps a real task for a
 * reflection proxy. No state is shared between tests.
 */
package evlaria.models;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import evlaria.models.configuration.DriverActionItem;
import evlaria.storage.db.LocalDB;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The SDK models' own reading and writing of server JSON and stored rows, where no job's flow reaches them here: an
 * address comment's coordinates, a customer row read back, a question's answers, a task's state and a driver action
 * written out as JSON.
 */
public class ModelsTest {

    @Test
    public void addressCommentKeepsItsFractionalCoordinates() throws Exception {
        AddressComment comment = new AddressComment(new JSONObject(
                "{\"comment\":\"Gate code 4321\",\"lat\":40.7128,\"lng\":-74.006}"));
        // The 1e-9 tolerance lets the doubles compare exactly, so coordinates cut to whole degrees
        // (40 and -74) would fail.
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
        // Values are copied by column name into that column's slot; a column the serializer never
        // wrote is left null in the row.
        for (int i = 0; i < columns.length; i++) columns[i] = values.get(LocalDB.CUSTOMER_COLUMNS[i]);
        row.addRow(columns);
        // A new cursor sits before its first row, and the Customer constructor reads the cursor's
        // current row.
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
        // The third answer has no id in the JSON, yet it is expected to get 3, its one-based
        // position.
        assertEquals(3L, question.getAnswers().get(2).getId());
    }

    @Test
    public void startedTaskPastItsFirstStopIsOnTheWayToTheNext() {
        // Index 0 means no way point is done yet, which is the only thing separating these two
        // expected states.
        assertEquals(TaskStates.ON_THE_WAY_TO_FIRST_DESTINATION, new TaskState(startedTask(0)).getCurrentState());
        assertEquals(TaskStates.ON_THE_WAY_TO_NEXT_DESTINATION, new TaskState(startedTask(1)).getCurrentState());
    }

    /** A started task, not checked in, whose first way point not yet done is the one at the given index. */
    private static Task startedTask(int currentWayPointIndex) {
        // Only these four methods answer. Any other call TaskState makes throws with the method's
        // name, so the test fails on that name.
        return (Task) Proxy.newProxyInstance(Task.class.getClassLoader(), new Class<?>[]{Task.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "isStarted": return true;
                case "isCanceled": case "isDone": case "isCheckedIn": return false;
                case "getCurrentWayPointIndex": return currentWayPointIndex;
                default: throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    @Test
    public void driverActionJsonKeepsATitleWithCommasColonsAndQuotes() throws Exception {
        String title = "Fuel, oil: \"full\"";
        JSONObject item = new JSONObject().put("id", 4).put("title", title).put("rule", 1).put("value", "form");
        // The title is checked by parsing the written string back. The commas, colons and quotes
        // must come through that parse unchanged.
        JSONObject written = new JSONObject(new DriverActionItem(item).toJsonString());
        assertEquals(title, written.getString("title"));
        assertEquals(4L, written.getLong("id"));
        assertEquals("form", written.getString("value"));
    }
}
