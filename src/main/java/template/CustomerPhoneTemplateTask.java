package template;

import evlaria.content.ResultCallback;
import evlaria.content.TaskPropertiesInjector;
import evlaria.logging.BringgLog;
import evlaria.providers.CustomerPhoneProvider;

/**
 * Fills the configured phone number template with the properties of one task waypoint and hands
 * the number, with the provider's dialer punctuation rules applied, to the callback. Runs on the
 * main thread, where the shared injector builder is used.
 */
public final class CustomerPhoneTemplateTask implements Runnable {
    private final CustomerPhoneProvider provider;
    private final String template;
    private final long taskId;
    private final long waypointId;
    private final ResultCallback<String> callback;

    public CustomerPhoneTemplateTask(CustomerPhoneProvider provider, String template, long taskId, long waypointId,
                                     ResultCallback<String> callback) {
        this.provider = provider;
        this.template = template;
        this.taskId = taskId;
        this.waypointId = waypointId;
        this.callback = callback;
    }

    @Override
    public void run() {
        TaskPropertiesInjector.INSTANCE.ofTask(taskId).ofWaypoint(waypointId).with(template).into(phone -> {
            BringgLog.info("CustomerPhoneProvider", "templatePhone=" + phone + ", validPhoneNumber="
                    + provider.phoneNumberValidator.isValidPhoneNumber(phone) + ", taskId=" + taskId + ", waypointId=" + waypointId);
            callback.onResult(provider.replacePunctuations(phone));
        });
    }
}
