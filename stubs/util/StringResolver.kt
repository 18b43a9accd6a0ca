// Stand-in for androidx.webkit's WebViewFeature: resolve tells whether the device's WebView supports
// a feature. Robolectric's WebView has no provider behind it, so it supports none.
package util

object StringResolver {
    @JvmStatic
    fun resolve(feature: String): Any? = false
}
