// Stand-in for the Facebook SDK's GPS topics observation manager (R8-renamed): a tells whether it is on.
package u4

import java.util.concurrent.atomic.AtomicBoolean

object b_2 {
    @JvmField val a = AtomicBoolean()
}
