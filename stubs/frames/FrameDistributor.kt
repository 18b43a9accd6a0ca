// Stand-in for CameraX camera-pipe: the frame distributor (a request listener).
package frames

import pipe.RequestListener

class FrameDistributor(vararg val deps: Any?) : RequestListener
