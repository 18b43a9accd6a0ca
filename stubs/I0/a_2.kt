// Stand-in for androidx.core's Consumer (androidx.core.util.Consumer) under an obfuscated name.
package I0

interface a_2 {
    fun accept(value: Any?)
}
