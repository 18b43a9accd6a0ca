// Stand-in for firebase-encoders-proto's Protobuf.IntEncoding (as vendored by ML Kit).
package app.audio

/**
 * Only DEFAULT; the library's IntEncoding also has SIGNED and FIXED.
 */
enum class EventDefault { DEFAULT }
