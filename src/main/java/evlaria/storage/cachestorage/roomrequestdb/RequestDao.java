package evlaria.storage.cachestorage.roomrequestdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import evlaria.connection.http.models.WrappedRequest;

import java.util.List;

/**
 * The Data access object for {@link RequestDataBase},
 * The operations use the Room library.
 * Contains methods for all actions with the Database.
 *
 */

@Dao
public interface RequestDao {

    /**
     * Gets all the requests from the Database
     * @return the requests
     */
    @Query("SELECT * FROM WrappedRequest ORDER BY creationTimeStamp")
    List<WrappedRequest> getAll();

    /**
     * Adds an object to the DB
     * @param wrappedRequest
     * @return the row id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(WrappedRequest wrappedRequest);

    /**
     * Deletes an object from the Database
     * @param wrappedRequest
     */
    @Delete
    void delete(WrappedRequest wrappedRequest);

    /**
     * deletes all objects from the Database
     */
    @Query("DELETE FROM WrappedRequest")
    void clearAll();
}
