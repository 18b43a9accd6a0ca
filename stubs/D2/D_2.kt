// Stand-in for Media3 Transformer's EditedMediaItem (R8-renamed): what its builder was given.
package D2

class D_2(builder: C_2) {
    @JvmField
    val mediaItem = builder.mediaItem

    @JvmField
    val removeAudio = builder.removeAudio

    @JvmField
    val removeVideo = builder.removeVideo

    @JvmField
    val effects = builder.effects

    @JvmField
    val frameRate = builder.frameRate
}
