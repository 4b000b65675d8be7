/*
 * Evaluates a placeholder expression such as "task.title" or "waypoint.address" against the
 * serialized task data ({task, waypoint, inventory}). Returns the value as a JSON string, or an
 * empty string when the expression has no value or can't be evaluated.
 */
function getTaskPropertiesWithQueryString(taskJson, query) {
    try {
        var data = JSON.parse(taskJson);
        var value = new Function('task', 'waypoint', 'inventory', 'return (' + query + ');')(data.task, data.waypoint, data.inventory);
        return value === undefined || value === null ? '' : JSON.stringify(value);
    } catch (e) {
        return '';
    }
}
