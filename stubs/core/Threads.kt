// Stand-in for CameraX camera-pipe: the camera threads.
package core

import kotlin.coroutines.CoroutineContext

class Threads(@JvmField val backgroundContext: CoroutineContext)
