/*
 * Mutable holder for one media URI, null until a caller assigns it.
 */
package app.media;

public final class MediaSource {
    public String uri;
}
