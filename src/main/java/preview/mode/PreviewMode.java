package preview.mode;

import app.audio.EnumUtils;

import enums.EnumEntries;

/**
 * Ordinals follow declaration order, from UNSPECIFIED at 0 to PREVIEW at 3.
 */
public enum PreviewMode {
  UNSPECIFIED,
  OFF,
  ON,
  PREVIEW;

  private static final EnumEntries $ENTRIES = EnumUtils.entriesOf(values());
  public static final PreviewModeCompanion Companion = new PreviewModeCompanion();
}
