// Stand-in for CameraX camera-pipe: the threads a camera graph runs its work on.
package app.threads

import kotlinx.coroutines.CoroutineDispatcher

class WorkerThreads(val dispatcher: CoroutineDispatcher)
