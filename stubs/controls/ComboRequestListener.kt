// Stand-in for CameraX camera-pipe-integration: the combined request listener.
package controls

import pipe.RequestListener

class ComboRequestListener : RequestListener
