// Stand-in for firebase-common's GlobalLibraryVersionRegistrar (R8-renamed): c is the one instance,
// made by its first user; the constructor's argument is not used.
package j7

class c_2(kind: Int) {
    companion object {
        @Volatile
        @JvmField
        var c: c_2? = null
    }
}
