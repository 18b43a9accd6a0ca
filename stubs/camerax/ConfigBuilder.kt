// Stand-in for CameraX camera-pipe's Camera2ImplConfig.Builder: b is its mutable options bundle.
package camerax

class ConfigBuilder {
    @JvmField
    val b = OptionsBundle()
}
