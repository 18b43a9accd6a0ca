// Stand-in for androidx.lifecycle's ViewModelProvider.Factory under its obfuscated name: c creates the
// view model of a class.
package androidx.lifecycle

interface Y_2 {
    fun c(modelClass: Class<*>): V_2
}
