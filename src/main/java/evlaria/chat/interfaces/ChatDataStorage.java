/*
 * Offers one blocking call that clears all stored chat data.
 */
package evlaria.chat.interfaces;

import androidx.annotation.WorkerThread;

public interface ChatDataStorage {

    @WorkerThread
    void clearAllData();
}
