/*
 * Single-method callback that SimpleGestureListener invokes when it recognizes a qualifying fling.
 */
package com.galvoria.client.util.ui;

public interface SimpleGestureCallback
{
    void onFlingLeft();
}
