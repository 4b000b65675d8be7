/*
 * Packs four unrelated main-thread actions into one Runnable. Each constructor overload stores its
 * target as Object and fixes kind, and run casts target back according to kind. Because only the
 * constructors pair kind with a target type, each cast in run matches the object that was stored.
 */
package app.database;

import android.view.View;

import com.galvoria.client.ui.Views.CameraControlView;

import evlaria.BringgSDKClient;
import evlaria.connection.CredentialChangeListener;
import evlaria.shift.StartShiftCallback;

/**
 * One Runnable for several main-thread actions; kind is set by the constructor overload.
 */
public final class CredentialsClearedTask implements Runnable {
    public final int kind;
    /**
     * Typed as Object so one field can hold any of the four targets.
     */
    public final Object target;

    public CredentialsClearedTask(StartShiftCallback callback) {
        kind = 0;
        target = callback;
    }

    public CredentialsClearedTask(CredentialChangeListener listener) {
        kind = 1;
        target = listener;
    }

    public CredentialsClearedTask(BringgSDKClient client) {
        kind = 2;
        target = client;
    }

    public CredentialsClearedTask(CameraControlView cameraControlView) {
        kind = 3;
        target = cameraControlView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The remote shift is already on, so the start counts as done.
                ((StartShiftCallback) target).onShiftStarted();
                break;
            case 1:
                ((CredentialChangeListener) target).onCredentialsCleared();
                break;
            case 2:
                // The shift has ended: undoes what the shift start set up on the main thread.
                BringgSDKClient client = (BringgSDKClient) target;
                // LiveData's removeObserver and setValue must run on the main thread, which is why
                // these steps sit in a posted Runnable.
                client.networkConnectivityLiveData.removeObserver(client.loginStateObserver);
                // setValue, unlike postValue, delivers synchronously to active observers, so they
                // see the shift before it is marked inactive on the next line.
                client.shiftStateLiveData.setValue(client.getShift());
                client.shiftActiveLiveData.setValue(false);
                break;
            // The default branch covers kind 3, the only value the camera-view constructor sets.
            default:
                // The action controls are hidden: the camera controls come back.
                CameraControlView cameraControlView = (CameraControlView) target;
                cameraControlView.actionControlContainer.setVisibility(View.INVISIBLE);
                cameraControlView.takePictureButton.setAlpha(1.0f);
                cameraControlView.takePictureButton.setVisibility(View.VISIBLE);
                // The gallery view may be absent, so it is restored only when present.
                if (cameraControlView.galleryView != null) {
                    cameraControlView.galleryView.setAlpha(1.0f);
                    cameraControlView.galleryView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
