/*
 * A shared runnable that ends the app's own process, using the current process id.
 */
package com.galvoria.client.ui.activities;

public final class ProcessKiller implements Runnable {
    public static final ProcessKiller instance = new ProcessKiller();

    @Override
    public final void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
