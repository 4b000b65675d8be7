package app.listeners;

import androidx.annotation.Nullable;

/**
 * A configuration flag with a default value and optional metadata and remote config keys.
 */
public abstract class ConfigFlag<T> {

  /**
   * Has no fallback, so every subclass has to supply the value used when no metadata or remote
   * value is set.
   */
  public abstract T getDefault();

  @Nullable
  public String getMetadataFlag() {
    return null;
  }

  @Nullable
  public String getRemoteConfigFlag() {
    return null;
  }
}
