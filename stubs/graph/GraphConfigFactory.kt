// Stand-in for CameraX camera-pipe: the factory of a camera graph's configuration; the
// configuration keeps what it is made from, by name.
package graph

class GraphConfigFactory {
    fun create(
        operatingMode: Int,
        modeConfig: Any?,
        highSpeed: Boolean,
        inputs: Any,
        template: Any?,
        sessionParameters: Map<*, *>,
        streamParameters: Map<*, *>,
    ): Any? = mapOf(
        "operatingMode" to operatingMode, "modeConfig" to modeConfig, "highSpeed" to highSpeed,
        "inputs" to inputs, "template" to template,
        "sessionParameters" to sessionParameters, "streamParameters" to streamParameters,
    )
}
