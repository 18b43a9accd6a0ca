package app.index

/** The track a SeekIndex describes; nothing reads it. */
class TrackFormat
