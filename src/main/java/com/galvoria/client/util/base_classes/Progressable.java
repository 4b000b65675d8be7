/*
 * Contract for components that can show or hide a progress indicator on request.
 */
package com.galvoria.client.util.base_classes;

public interface Progressable
{
    void showProgress(boolean shouldShow);
}
