/*
 * A single-method interface, so a lambda can supply the player mode.
 */
package config

/** Where the player configuration comes from: its mode ("low" caps the video bitrate), or null. */
fun interface ConfigSource {
    fun mode(): String?
}
