package scte35

/** The splice_null command: carries nothing. */
class SpliceNullCommand : SpliceCommand()
