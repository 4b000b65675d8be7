package app.wire;

import androidx.annotation.Nullable;

/**
 * Resolves a value by its string name.
 */
public interface StringKeyLookup
{

  /** Returns the value for {@code name}; may be null. */
  @Nullable
  Object lookup(String name);
}
