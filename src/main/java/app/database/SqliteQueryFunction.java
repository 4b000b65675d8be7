/*
 * Offers four shared Function instances chosen by kind: whether a database is in a transaction,
 * its file path, the row count of an update or delete statement, and a remapped home-state map.
 * Each casts its input to the type its kind expects.
 */
package app.database;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import evlaria.location.home.HomeStateData;
import evlaria.models.Home;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SqliteQueryFunction implements Function{

      public static final SqliteQueryFunction IN_TRANSACTION = new SqliteQueryFunction(0);
      public static final SqliteQueryFunction PATH = new SqliteQueryFunction(1);
      public static final SqliteQueryFunction UPDATE_DELETE = new SqliteQueryFunction(2);
      public static final SqliteQueryFunction HOME_STATES = new SqliteQueryFunction(3);

      public final int kind;
      public SqliteQueryFunction(int kind) {
        this.kind = kind;
      }

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            case 0:
                return ((SupportSQLiteDatabase) o).inTransaction();
            case 1:
                return ((SupportSQLiteDatabase) o).getPath();
            case 2:
                return ((SupportSQLiteStatement) o).executeUpdateDelete();
            // Kinds other than 0, 1 and 2 land here, so the input must be a map from Home to
            // HomeStateData.
            default:
                Map<Home, HomeStateData> homeStateData = (Map) o;

                // Each entry keeps its key but its value is replaced by getHomeState(); the
                // LinkedHashMap keeps the input map's iteration order, and an empty input yields
                // an empty map.
                Map linkedHashMap = new LinkedHashMap(homeStateData.size());
                for (Map.Entry<Home, HomeStateData> entry : homeStateData.entrySet()) {
                    linkedHashMap.put(entry.getKey(), entry.getValue().getHomeState());
                }
                return linkedHashMap;
        }
    }
}
