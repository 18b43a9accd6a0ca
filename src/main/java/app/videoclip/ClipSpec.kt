package app.videoclip

/** A render's output: the file it goes to (null: a file in the cache whose bytes are the answer). */
class ClipSpec(@JvmField val outputPath: String?)
