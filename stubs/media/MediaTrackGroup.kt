// Stand-in for Media3's TrackGroup: a group of tracks of the same content, one format each.
package media

/**
 * Accepts no formats at all, unlike Media3's TrackGroup, which requires at least one.
 */
class MediaTrackGroup(vararg formats: Format) {
    @JvmField val length = formats.size
}
