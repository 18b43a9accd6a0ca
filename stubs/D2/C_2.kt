// Stand-in for Media3 Transformer's EditedMediaItem.Builder (R8-renamed): the media item, and whether
// its audio or video is left out, its effects, and the frame rate of an image item.
package D2

import app.picker.OutputSpec

class C_2(@JvmField val mediaItem: j1.D_2) {
    @JvmField
    var removeAudio = false

    @JvmField
    var removeVideo = false

    @JvmField
    var effects: OutputSpec? = null

    @JvmField
    var frameRate = -2147483647
}
