// Stand-in for firebase-encoders-proto's @Protobuf annotation (as vendored by ML Kit): a field's tag and int encoding.
package app.audio

/**
 * intEncoding has no default here; the library's annotation defaults it to DEFAULT.
 */
annotation class EventType(val tag: Int, val intEncoding: EventDefault)
