// Stand-in for CameraX's Config.OptionPriority (R8-renamed).
package O

enum class Z_2 { ALWAYS_OVERRIDE }
