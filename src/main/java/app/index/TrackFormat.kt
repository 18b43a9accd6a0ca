package app.index

/** The track a SeekIndex describes; nothing in the tree reads it. */
class TrackFormat
