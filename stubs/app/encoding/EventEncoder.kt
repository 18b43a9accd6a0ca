// Stand-in for firebase-encoders' ObjectEncoder under a second vendored name; the same as events.EventEncoder.
package app.encoding

interface EventEncoder : events.EventEncoder
