/*
 * Runs an action's rule factory, a function body that returns the id of the action rule, with the
 * serialized task data ({task, waypoint, inventory}) in scope. Returns the id as a string, or an
 * empty string when the factory returns nothing or fails.
 */
function getActionRuleWithFactoryString(taskJson, ruleFactory) {
    try {
        var data = JSON.parse(taskJson);
        var rule = new Function('task', 'waypoint', 'inventory', ruleFactory)(data.task, data.waypoint, data.inventory);
        return rule === undefined || rule === null ? '' : String(rule);
    } catch (e) {
        return '';
    }
}
