package app.database;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * A Factory class to build the {@link SupportSQLiteOpenHelper} that wraps the helper created by the
 * delegate factory so that database queries are reported to a {@link QueryCallback}.
 *
 */
public final class OpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

  @NonNull public final QueryCallback queryCallback;
  @NonNull public final SupportSQLiteOpenHelper.Factory delegate;

  /**
   * Creates the {@link OpenHelperFactory} that is bound to the given {@link QueryCallback} to notify
   * with the database queries.
   *
   * @param delegate The open helper factory to delegate.
   * @param queryCallback The query callback to notify.
   */
  public OpenHelperFactory(
      @NonNull SupportSQLiteOpenHelper.Factory delegate, @NonNull QueryCallback queryCallback) {
    this.delegate = delegate;
    this.queryCallback = queryCallback;
  }

  @NonNull
  @Override
  public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration config) {
    // The delegate builds the real helper for this configuration, and the wrapper reports queries
    // on it to queryCallback.
    return new androidx.room.a_2(delegate.create(config), queryCallback);
  }
}
