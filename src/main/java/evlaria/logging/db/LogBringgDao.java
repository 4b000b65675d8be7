/*
 * A Room DAO over the LogBringg table. It inserts lines, returns them oldest first by id and
 * counts them. It deletes lines by age, all at once, or the older half.
 */
package evlaria.logging.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The Data access object of {@link LogDataBase}.
 */
@Dao
public interface LogBringgDao {

    @Insert
    void insert(LogBringg logBringg);

    @Query("SELECT * FROM LogBringg ORDER BY id")
    List<LogBringg> getAll();

    @Query("SELECT COUNT(*) FROM LogBringg")
    long getNumberOfRows();

    /**
     * The comparison is strictly less-than, so a row created exactly at timeCreated stays.
     */
    @Query("DELETE FROM LogBringg WHERE timeCreated < :timeCreated")
    void deleteByTimeCreated(long timeCreated);

    @Query("DELETE FROM LogBringg")
    void clearAll();

    /**
     * Deletes the older half of the logs.
     */
    @Query("DELETE FROM LogBringg WHERE id IN (SELECT id FROM LogBringg ORDER BY id LIMIT (SELECT COUNT(*) / 2 FROM LogBringg))")
    void removeOldLogs();
}
