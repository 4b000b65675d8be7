/*
 * Stateless RemoteCall singleton. accept casts its first argument to zzay, calls its zza, and sets
 * that value as the result of the TaskCompletionSource passed second; other argument types throw
 * ClassCastException.
 */
package app.location.tasks;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzay;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskResultCall implements RemoteCall {
    public static final RemoteCall INSTANCE = new TaskResultCall();

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzay client = (zzay) obj;
        ((TaskCompletionSource) obj2).setResult(client.zza());
    }
}
