/*
 * A Room database over the WrappedRequest table; its two type converters let Room store JSON
 * element fields and string-map fields as columns.
 */
package evlaria.storage.cachestorage.roomrequestdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import evlaria.connection.http.models.WrappedRequest;
import evlaria.storage.cachestorage.roomrequestdb.converters.RoomJsonElementConverter;
import evlaria.storage.cachestorage.roomrequestdb.converters.RoomMapConverter;

/**
 * The Room database of the requests waiting to be sent (schema version 1).
 */
@Database(entities = {WrappedRequest.class}, version = 1, exportSchema = false)
@TypeConverters({RoomJsonElementConverter.class, RoomMapConverter.class})
public abstract class RequestDataBase extends RoomDatabase {
    // Room supplies the implementation, and callers reach the request table only through this DAO.
    public abstract RequestDao requestDao();
}
