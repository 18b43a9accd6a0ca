// Stand-in for camera_android_camerax's plugin: on attach it makes the tree's pigeon registrar
// (app.dispatch.RecordingSession, its instance manager and codec) and sets the tree's host handlers
// on their pigeon channels: the instance manager's, MeteringPoint's, MeteringPointFactory's and
// ResolutionSelector's getter (ChannelDispatcher kind 3, one field of the selector).
package io.flutter.plugins.camerax

import app.dispatch.CacheChannelHandler
import app.dispatch.ChannelDispatcher
import app.dispatch.InstanceManager
import app.dispatch.InstanceManagerChannel
import app.dispatch.MultiCallback
import app.dispatch.RecordingSession
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel

class CameraAndroidCameraxPlugin : FlutterPlugin {
    lateinit var registrar: RecordingSession

    /**
     * Only these six channels get a handler in this stub; the plugin sets up a pigeon host API for
     * every CameraX class it wraps.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        registrar = RecordingSession(binding.applicationContext, binding.binaryMessenger, binding.textureRegistry)
        fun handle(name: String, handler: BasicMessageChannel.MessageHandler<Any?>) =
            BasicMessageChannel(binding.binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.$name", registrar.getStreamHandler())
                .setMessageHandler(handler)
        handle("PigeonInternalInstanceManager.removeStrongReference", MultiCallback(InstanceManagerChannel(registrar), 0))
        handle("PigeonInternalInstanceManager.clear", CacheChannelHandler(registrar.instanceManager as InstanceManager, 1))
        handle("MeteringPoint.getSize", ChannelDispatcher(0))
        handle("MeteringPointFactory.createPoint", ChannelDispatcher(1))
        handle("MeteringPointFactory.createPointWithSize", ChannelDispatcher(2))
        handle("ResolutionSelector.getAspectRatioStrategy", ChannelDispatcher(3))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
