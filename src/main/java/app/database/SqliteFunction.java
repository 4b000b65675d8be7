/*
 * Supplies three shared Function instances picked by kind: one ignores its input and returns null,
 * one returns a database's page size, and one runs an insert statement and returns its row id.
 */
package app.database;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SqliteFunction implements Function {

      public static final SqliteFunction NULL_RESULT = new SqliteFunction(0);
      public static final SqliteFunction PAGE_SIZE = new SqliteFunction(1);
      public static final SqliteFunction INSERT = new SqliteFunction(2);
      public final int kind;
      public SqliteFunction(int kind) {
        this.kind = kind;
      }
      @Override
      public final Object apply(Object input) {
    switch(this.kind){
      case 0:
        return null;
      case 1:
        return ((SupportSQLiteDatabase) input).getPageSize();
      // Any kind other than 0 and 1 takes this branch, so the input must then be a statement.
      default:
        return ((SupportSQLiteStatement) input).executeInsert();
    }
  }
}
