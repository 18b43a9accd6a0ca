// Stand-in for CameraX camera-pipe-integration: the camera thread config.
package camerax

import java.util.concurrent.Executor

class ThreadConfig(@JvmField val cameraExecutor: Executor)
