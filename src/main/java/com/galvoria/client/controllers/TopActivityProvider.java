/*
 * Supplies the activity currently on top, which may be null.
 */
package com.galvoria.client.controllers;

import android.app.Activity;

import androidx.annotation.Nullable;

public interface TopActivityProvider {

    @Nullable
    Activity getTopActivity();

}
