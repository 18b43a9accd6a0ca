// Stand-in for Media3's ExoPlayer.Builder: what the tree sets on it before build().
package player

import androidx.media3.exoplayer.DefaultLoadControl
import java.util.function.Supplier

class PlayerBuilder {
    @JvmField var buildCalled = false
    @JvmField var bandwidthMeterSupplier: Supplier<*>? = null
    @JvmField var loadControl: DefaultLoadControl? = null

    fun setLoadControl(loadControl: DefaultLoadControl): PlayerBuilder {
        check(!buildCalled)
        this.loadControl = loadControl
        return this
    }
}
