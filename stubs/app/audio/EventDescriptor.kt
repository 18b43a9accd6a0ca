// Stand-in for firebase-encoders-proto's AtProtobuf.ProtobufImpl (as vendored by ML Kit): the value of an
// EventType property.
package app.audio

data class EventDescriptor(val tag: Int, val intEncoding: EventDefault)
