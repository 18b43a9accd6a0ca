package compat;

import app.audio.EnumUtils;

import enums.EnumEntries;

/**
 * Ordinals follow declaration order: MOVE is 0, UPDATE is 1.
 */
public enum UpdateType {
  MOVE,
  UPDATE;

  private static final EnumEntries $ENTRIES = EnumUtils.entriesOf(values());
}
