// Stand-in for CameraX camera-pipe's request processor (R8-renamed): b.e is the scope its
// submissions run in.
package y

import kotlinx.coroutines.CoroutineScope

class a1_2(@JvmField val b: Threads) {
    class Threads(@JvmField val e: CoroutineScope)
}
