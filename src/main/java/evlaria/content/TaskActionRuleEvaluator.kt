/*
 * Resolves actions whose rule is USE_RULE_FACTORY into concrete ActionRule values by running each
 * action's rule factory code in JavaScript against a JSON serialization of its task, waypoint and
 * inventory. init must run first to supply the serializer, the evaluator and two executors. Both
 * applyRuleUpdates overloads send factory actions through getUpdatedRule, which does its work on
 * the worker executor. Results and unchanged actions are gathered in one shared, locked list. Once
 * that list reaches the input size, the list minus UN_ALLOWED entries goes to the callback on the
 * response executor.
 */
package evlaria.content

import evlaria.logging.BringgLog
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ActionRule
import evlaria.util.ext.isNullOrEmpty
import java.util.concurrent.Executor

object TaskActionRuleEvaluator {
    private val TAG = "ActionRuleInterpreter"

    /**
     * These are set only by init, and every public method reads them, so calling one before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var taskSerializer: TaskSerializer
    private lateinit var taskActionRuleFactory: TaskActionRuleFactory
    private lateinit var workerThreadExecutor: Executor
    private lateinit var responseThreadExecutor: Executor


    /**
     * Returns null synchronously when the rule factory code is missing. Otherwise the callback
     * comes from the worker executor or from the evaluator's own callback, so its thread depends
     * on the path taken.
     */
    fun getUpdatedRule(taskId: Long, wayPointId: Long, inventoryId: Long, action: TaskActionItem, callback: ResultCallback<ActionRule?>) {
        val actionFactoryRuleCode = action.ruleFactory
        if (actionFactoryRuleCode.isNullOrEmpty()) {
            BringgLog.error(TAG, "action evaluator called with invalid action, actionData=$action")
            callback.onResult(null)
            return
        }

        workerThreadExecutor.execute {
            val taskJsonObject = taskSerializer.serializeToJson(taskId, wayPointId, inventoryId)
            // Nothing to evaluate against, keep the rule the action already has
            if (taskJsonObject.isNullOrEmpty()) {
                callback.onResult(action.rule)
                return@execute
            }

            taskActionRuleFactory.evaluate(taskJsonObject.toString(), actionFactoryRuleCode) { evaluatedCode ->
                val ruleId = evaluatedCode.removeSurrounding("\"").toIntOrNull()
                if (ruleId == null) {
                    BringgLog.error(TAG, "can't get rule id from task action js evaluator, actionData=$action")
                    callback.onResult(null)
                    return@evaluate
                }

                callback.onResult(ActionRule.getById(ruleId))
            }
        }
    }


    fun applyRuleUpdates(actions: Collection<InventoryActionItem>, callback: ResultCallback<Collection<InventoryActionItem>>) {

        // With no factory action, the input is returned unchanged with UN_ALLOWED entries
        // included, unlike the task overload.
        if (actions.filter { ActionRule.USE_RULE_FACTORY == it.rule }.isNotEmpty()) {
            val size = actions.size
            // Shared by the synchronous adds and the asynchronous evaluator callbacks, this list
            // is also the lock, and its order follows completion rather than input order.
            val inventoryActionItems = ArrayList<InventoryActionItem>(size)

            actions.forEach { action ->
                if (ActionRule.USE_RULE_FACTORY == action.rule) {

                    val inventory = action.inventoryItem

                    getUpdatedRule(inventory.taskId, inventory.wayPointId, inventory.id, action, object : ResultCallback<ActionRule?> {
                        override fun onResult(result: ActionRule?) {
                            // Adding and checking the size under one lock means exactly one add
                            // sees the count reach size. For example, with three actions and one
                            // factory action, two direct adds leave size 2, and the factory result
                            // makes it 3 and triggers delivery.
                            synchronized(inventoryActionItems) {
                                if (result == null) {
                                    // A failed evaluation keeps the original action, still marked
                                    // USE_RULE_FACTORY, so it passes the UN_ALLOWED filter.
                                    inventoryActionItems.add(action)
                                } else {
                                    // Rebuilds the item with the evaluated rule while keeping its
                                    // inventory item.
                                    inventoryActionItems.add(InventoryActionItem(TaskActionItem(action, result), inventory))
                                }
                                notifyInventoryWhenComplete(inventoryActionItems, size, callback)
                            }
                        }
                    })
                } else {
                    synchronized(inventoryActionItems) {
                        inventoryActionItems.add(action)
                        notifyInventoryWhenComplete(inventoryActionItems, size, callback)
                    }
                }
            }


        } else {
            callback.onResult(actions)
        }

    }

    // Delivers the allowed actions once every action has been resolved
    private fun notifyInventoryWhenComplete(collection: Collection<InventoryActionItem>, size: Int, callback: ResultCallback<Collection<InventoryActionItem>>) {
        if (collection.size == size)
            responseThreadExecutor.execute {
                val filteredCollection = collection.filter { it.rule != ActionRule.UN_ALLOWED }
                callback.onResult(filteredCollection)
            }
    }


    // Delivers the allowed actions once every action has been resolved
    private fun notifyTasksWhenComplete(collection: Collection<TaskActionItem>, size: Int, callback: ResultCallback<Collection<TaskActionItem>>) {
        if (collection.size == size)
            responseThreadExecutor.execute {
                val filteredCollection = collection.filter { it.rule != ActionRule.UN_ALLOWED }
                callback.onResult(filteredCollection)
            }
    }

    /**
     * Must run before any other method; mainThreadExecutor becomes the executor that delivers
     * final collections.
     */
    fun init(taskSerializer: TaskSerializer, taskActionRuleFactory: TaskActionRuleFactory, backgroundExecutor: Executor, mainThreadExecutor: Executor) {
        this.taskSerializer = taskSerializer
        this.taskActionRuleFactory = taskActionRuleFactory
        this.workerThreadExecutor = backgroundExecutor
        this.responseThreadExecutor = mainThreadExecutor
    }

    fun applyRuleUpdates(taskId: Long, waypointId: Long, actions: Collection<TaskActionItem>, callback: ResultCallback<Collection<TaskActionItem>>) {

        if (actions.filter { ActionRule.USE_RULE_FACTORY == it.rule }.isNotEmpty()) {
            val size = actions.size
            val taskActionItems = ArrayList<TaskActionItem>(size)


            actions.forEach { action ->
                if (ActionRule.USE_RULE_FACTORY == action.rule) {

                    // Task-level actions pass 0 as inventoryId to the serializer.
                    getUpdatedRule(taskId, waypointId, 0, action, object : ResultCallback<ActionRule?> {
                        override fun onResult(result: ActionRule?) {
                            synchronized(taskActionItems) {
                                if (result == null) {
                                    taskActionItems.add(action)
                                } else {
                                    taskActionItems.add(TaskActionItem(action, result))
                                }
                                notifyTasksWhenComplete(taskActionItems, size, callback)
                            }
                        }
                    })
                } else {
                    synchronized(taskActionItems) {
                        taskActionItems.add(action)
                        notifyTasksWhenComplete(taskActionItems, size, callback)
                    }
                }
            }


        } else {
            // Unlike the inventory overload, this path removes UN_ALLOWED actions and calls back
            // synchronously on the caller's thread.
            val filteredCollection = actions.filter { it.rule != ActionRule.UN_ALLOWED }
            callback.onResult(filteredCollection)
        }

    }


}
