// Stand-in for CameraX camera-pipe: a camera session's current features, operating mode and
// parameters, each as a state flow.
package camera

import kotlinx.coroutines.flow.MutableStateFlow
import session.OperatingModeConfig
import session.SessionFeatures

class CameraSessionState(
    val features: MutableStateFlow<SessionFeatures>,
    val modeConfig: MutableStateFlow<OperatingModeConfig?>,
    val sessionParameters: MutableStateFlow<Map<*, *>>,
    val streamParameters: MutableStateFlow<Map<*, *>>,
)
