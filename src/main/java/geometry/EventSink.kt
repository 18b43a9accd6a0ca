package geometry

/** A receiver of events that LogEventHandler forwards to its plugin's sink. */
interface EventSink
