// Stand-in for CameraX's UseCase: its own config options, and mergeConfigs, which lays them over the
// camera's default config and under the extended config (CameraX's order of precedence).
package camera

import camera.impl.ConfigBase

open class ConfigProvider(val options: Map<String, Any?>) {
    /**
     * Unlike CameraX's UseCase, no onMergeConfig hook runs over the merged options.
     */
    fun mergeConfigs(cameraInfo: ConfigBase, extendedConfig: Any?, cameraDefaultConfig: Any?): Any? {
        val merged = LinkedHashMap<String, Any?>()
        (cameraDefaultConfig as Map<String, Any?>?)?.let { merged.putAll(it) }
        merged.putAll(options)
        (extendedConfig as Map<String, Any?>?)?.let { merged.putAll(it) }
        return merged
    }
}
