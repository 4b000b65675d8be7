/*
 * Contract for objects that can hand out their topmost Activity and a Context.
 */
package com.galvoria.client.util.base_classes;

import android.app.Activity;
import android.content.Context;

public interface ActivityBoundedContext
{
    Activity getTopActivity();

    Context getContext();
}
