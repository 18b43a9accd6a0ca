// Stand-in for the Flutter engine's plugin registry: attaches each added plugin to the engine and,
// when it is ActivityAware, to the activity.
package io.flutter.embedding.engine.plugins

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.view.TextureRegistry

class PluginRegistry(context: Context, messenger: BinaryMessenger, textureRegistry: TextureRegistry) {
    private val plugins = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()
    private val binding = FlutterPlugin.FlutterPluginBinding(context, messenger, textureRegistry)
    private var activityBinding: ActivityPluginBinding? = null

    fun add(plugin: FlutterPlugin) {
        if (plugins.containsKey(plugin.javaClass)) return
        plugins[plugin.javaClass] = plugin
        plugin.onAttachedToEngine(binding)
        // Flutter also attaches service, receiver and provider aware plugins here.
        activityBinding?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
    }

    fun has(pluginClass: Class<out FlutterPlugin>): Boolean = plugins.containsKey(pluginClass)

    fun get(pluginClass: Class<out FlutterPlugin>): FlutterPlugin? = plugins[pluginClass]

    fun attachToActivity(activity: Activity) {
        val activityBinding = ActivityPluginBinding(activity)
        this.activityBinding = activityBinding
        plugins.values.forEach { (it as? ActivityAware)?.onAttachedToActivity(activityBinding) }
    }

    fun detachFromActivity() {
        activityBinding ?: return
        activityBinding = null
        // Always the full detach; Flutter uses onDetachedFromActivityForConfigChanges when the
        // activity is recreated.
        plugins.values.forEach { (it as? ActivityAware)?.onDetachedFromActivity() }
    }

    fun removeAll() {
        detachFromActivity()
        plugins.values.forEach { it.onDetachedFromEngine(binding) }
        plugins.clear()
    }
}
