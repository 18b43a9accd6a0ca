// Stand-in for an unidentified outside callback that ProxyHolder kind 4 enables and disables.
package app.events

class MediaCodec {
    @JvmField
    var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
