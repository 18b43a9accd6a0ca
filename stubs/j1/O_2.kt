// Stand-in for an unidentified Media3 type (obfuscated) that is told a message (x).
package j1

fun interface O_2 {
    fun x(message: String)
}
