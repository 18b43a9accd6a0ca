/*
 * Four preview modes, starting with UNSPECIFIED; $ENTRIES caches them as a Kotlin entries list,
 * and Companion is one shared instance.
 */
package preview.mode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PreviewMode {
  UNSPECIFIED,
  OFF,
  ON,
  PREVIEW;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  public static final PreviewModeCompanion Companion = new PreviewModeCompanion();
}
