/*
 * Stands in for the Flutter engine's SurfaceProducer and records what the player under test does
 * with it.
 */
package com.lorlelio.app

import android.graphics.SurfaceTexture
import android.view.Surface
import io.flutter.view.TextureRegistry.SurfaceProducer

/** A Flutter surface producer as the engine gives one: a new surface on demand, its size and callbacks kept. */
class TestSurfaceProducer(private val cropsAndRotates: Boolean = false) : SurfaceProducer {
    override var surface = Surface(SurfaceTexture(0))
    /**
     * Each read makes a new surface and stores it, so surface returns that one afterwards.
     */
    override val forcedNewSurface get() = Surface(SurfaceTexture(0)).also { surface = it }
    var size: List<Int>? = null
    /**
     * Every setCallback call is kept, null included, so tests can count registrations.
     */
    var callbacks = ArrayList<SurfaceProducer.Callback?>()
    var released = false

    override fun setSize(width: Int, height: Int) { size = listOf(width, height) }
    override fun setCallback(callback: SurfaceProducer.Callback?) { callbacks.add(callback) }
    override fun handlesCropAndRotation() = cropsAndRotates
    override fun release() { released = true }
}
