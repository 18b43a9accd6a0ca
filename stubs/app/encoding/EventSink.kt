// Stand-in for firebase-encoders' ObjectEncoderContext under a second vendored name; the same as events.EventSink.
package app.encoding

interface EventSink : events.EventSink
