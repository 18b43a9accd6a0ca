/*
 * Names two kinds of update; $ENTRIES caches the values as a Kotlin entries list.
 */
package compat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UpdateType {
  MOVE,
  UPDATE;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
