// Stand-in for firebase-encoders' ObjectEncoderContext (as vendored by ML Kit): where an encoder writes fields.
package events

interface EventSink
