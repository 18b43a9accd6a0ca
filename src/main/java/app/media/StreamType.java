/*
 * Four stream kinds; UNKNOWN is declared first, so its ordinal is zero.
 */
package app.media;

public enum StreamType {
    UNKNOWN,
    SMOOTH,
    DYNAMIC_ADAPTIVE,
    HTTP_LIVE
}
