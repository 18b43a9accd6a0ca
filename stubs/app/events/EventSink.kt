// Stand-in for firebase-encoders' ObjectEncoderContext under a second vendored name; the same as events.EventSink.
package app.events

interface EventSink : events.EventSink
