// Stand-in for the Facebook SDK's FeatureManager.Callback (R8-renamed): g gets whether the feature is on.
package D4

fun interface q_2 {
    fun g(enabled: Boolean)
}
