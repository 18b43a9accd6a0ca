// Stand-in for CameraX's DualSurfaceProcessor (R8-renamed): runs its GL work like DefaultSurfaceProcessor.
package Z

import java.util.concurrent.Executor

class e_2(glExecutor: Executor) : Y.e_2(glExecutor)
