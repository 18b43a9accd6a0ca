package model

/** A stop-motion request; the export reads where it goes (null: its bytes are the answer). */
class AsyncState(@JvmField val outputPath: String?)
