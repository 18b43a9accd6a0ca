// Stand-in for Media3's ExoPlayer.Builder: what the tree sets on it before build().
package player

import java.util.function.Supplier

class PlayerBuilder {
    @JvmField var buildCalled = false
    @JvmField var bandwidthMeterSupplier: Supplier<*>? = null
    @JvmField var loadControl: BufferConfig? = null

    fun setLoadControl(loadControl: BufferConfig): PlayerBuilder {
        check(!buildCalled)
        this.loadControl = loadControl
        return this
    }
}
