/*
 * Contract the mandatory action cards of a way point use to reach the screen that lists them: they
 * read the way point id and an action's permission status from it, ask it to scroll to a card or
 * to check the storage write permission, and hand it work to run on shift.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards.interfaces;

import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import evlaria.models.configuration.TaskActionItem;

/**
 * What the mandatory action cards of a way point ask from the screen that lists them.
 */
public interface CardsInteractionListener {
    long getWayPointId();

    void scrollToCard(TaskActionItem readyTaskAction);

    /**
     * Returns true when the permission is already there; otherwise asks for it and answers through
     * resultListener.
     */
    boolean checkAndAskForPermissionWriteExternalStorage(PermissionsManager.OnPermissionsGrantedOrDeniedListener resultListener);

    int getTaskActionPermissionStatus(TaskActionItem readyTaskAction);

    void doWhenOnShift(OnShiftExecutable onShiftExecutable);
}
