// Stand-in for two R8-merged classes: firebase-common's GlobalLibraryVersionRegistrar (c is the one
// instance, made by its first user; the constructor's argument is not used) and Media3 Transformer's
// listener-event holder (b is the Transformer).
package j7

class c_2(kind: Int) {
    @JvmField
    var b: Any? = null

    companion object {
        @Volatile
        @JvmField
        var c: c_2? = null
    }
}
