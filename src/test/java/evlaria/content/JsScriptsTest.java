/*
 * Runs the asset scripts directly in Duktape. Each call reads the script file named after its
 * function, appends a call to that function with a fixed task JSON string and a query, and returns
 * the evaluated result. The tests compare that result as text, covering both successful lookups
 * and the empty result on failure.
 */
package evlaria.content;

import static org.junit.Assert.assertEquals;

import com.squareup.duktape.Duktape;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The asset scripts that JsEvaluator runs: task placeholders and action rule factories. */
public class JsScriptsTest {

    /**
     * The JSON is wrapped in single quotes so it drops into the JavaScript call as a string
     * literal. The task has a title, status 2 and a null customer, and the waypoint has an
     * address.
     */
    private static final String TASK_JSON = "'{\"task\":{\"title\":\"Groceries\",\"status\":2,\"customer\":null},"
            + "\"waypoint\":{\"address\":\"12 Main St\"}}'";

    /** Loads the script as JsEvaluator does and calls its function with the task JSON and a query. */
    private static Object call(String function, String query) throws Exception {
        // The path is relative to the working directory, so the test must run from the module root
        // that holds src/main/assets.
        String script = new String(Files.readAllBytes(Paths.get("src/main/assets/scripts/" + function + ".js")),
                StandardCharsets.UTF_8);
        Duktape duktape = Duktape.create();
        try {
            // The query is placed inside single quotes without escaping, so queries must not
            // contain a single quote. The ones used here contain only double quotes.
            return duktape.evaluate(script + "\n" + function + "(" + TASK_JSON + ", '" + query + "')");
        } finally {
            // close releases the engine even when evaluation throws.
            duktape.close();
        }
    }

    @Test
    public void placeholdersAreEvaluatedAgainstTaskAndWaypointAndFailuresGiveEmptyText() throws Exception {
        // A string result comes back JSON-encoded with its quotes, while a number comes back as
        // plain digits.
        assertEquals("\"Groceries\"", call("getTaskPropertiesWithQueryString", "task.title"));
        assertEquals("\"12 Main St\"", call("getTaskPropertiesWithQueryString", "waypoint.address"));
        assertEquals("2", call("getTaskPropertiesWithQueryString", "task.status"));
        // a null customer has no name, and there is no inventory in this task data
        assertEquals("", call("getTaskPropertiesWithQueryString", "task.customer.name"));
        assertEquals("", call("getTaskPropertiesWithQueryString", "inventory"));
    }

    @Test
    public void ruleFactoryReturnsTheRuleIdAsTextAndFailuresGiveEmptyText() throws Exception {
        // The factory body runs against the task: status 2 picks 3, and the waypoint address is
        // not "x", so the second body picks 1.
        assertEquals("3", call("getActionRuleWithFactoryString", "return task.status == 2 ? 3 : 1;"));
        assertEquals("1", call("getActionRuleWithFactoryString", "return waypoint.address == \"x\" ? 3 : 1;"));
        // A body with no return statement gives empty text, and so does one that throws on the
        // null customer.
        assertEquals("", call("getActionRuleWithFactoryString", "var rule = 3;"));
        assertEquals("", call("getActionRuleWithFactoryString", "return task.customer.id;"));
    }
}
