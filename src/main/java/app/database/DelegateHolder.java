package app.database;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Implemented by wrapping open helpers so callers can reach the underlying helper.
 */
public interface DelegateHolder {
    /**
     * Retrieve the delegate {@link SupportSQLiteOpenHelper}.
     *
     * @return The delegate instance.
     */
    @NonNull
    SupportSQLiteOpenHelper getDelegate();
}
