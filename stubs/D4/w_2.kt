// Stand-in for the Facebook SDK's FeatureManager (R8-renamed): a checks a feature against the gatekeepers
// that the server sent (no network: they are put in gateKeepers; a feature without one is off) and
// calls back with the answer; isEnabled answers at once.
package D4

import java.util.concurrent.ConcurrentHashMap

object w_2 {
    @JvmField val gateKeepers = ConcurrentHashMap<t_2, Boolean>()

    @JvmStatic
    fun a(callback: q_2, feature: t_2) = callback.g(isEnabled(feature))

    @JvmStatic
    fun isEnabled(feature: t_2): Boolean = gateKeepers[feature] == true
}
