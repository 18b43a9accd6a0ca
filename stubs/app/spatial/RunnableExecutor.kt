// Stand-in for Media3's SpatializerWrapperV32 state listener: runs its runnable when the
// spatializer is enabled/disabled or becomes (un)available.
package app.spatial

import android.media.Spatializer

class RunnableExecutor(val runnable: Runnable) : Spatializer.OnSpatializerStateChangedListener {
    override fun onSpatializerEnabledChanged(spatializer: Spatializer, enabled: Boolean) = runnable.run()

    override fun onSpatializerAvailableChanged(spatializer: Spatializer, available: Boolean) = runnable.run()
}
