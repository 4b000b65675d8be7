/*
 * Static entry point that builds the SDK by wiring the caller's context, task provider and
 * storage, realtime callback, permission verifier, notification provider and login listener into a
 * client.
 */
package evlaria;

import android.content.Context;

import androidx.annotation.NonNull;

import evlaria.account.LoginStateListener;
import evlaria.connection.realtime.api.RealTimeEventCallback;
import evlaria.providers.NotificationProvider;
import evlaria.providers.TaskProvider;
import evlaria.tasks.TaskMemoryStorage;

import org.jetbrains.annotations.Contract;

public class LeanBringgSDKFactory {

    @NonNull
    @Contract("_, _, _, _, _, _, _, _ -> new")
    public static BringgSdk init(
            @NonNull Context appContext,
            @NonNull TaskProvider taskProvider,
            @NonNull TaskMemoryStorage tasksStorage,
            @NonNull RealTimeEventCallback realTimeEventCallback,
            @NonNull PermissionVerifier permissionVerifier,
            @NonNull NotificationProvider notificationProvider,
            @NonNull LoginStateListener loginStateListener) {

        // Each call constructs a new client, so calling init twice yields two distinct objects,
        // and the state of one is not seen by the other.
        return new BringgSDKClient(
                appContext,
                taskProvider,
                tasksStorage,
                realTimeEventCallback,
                permissionVerifier,
                notificationProvider,
                loginStateListener);
    }
}
