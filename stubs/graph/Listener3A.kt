// Stand-in for CameraX camera-pipe: the 3A request listener.
package graph

import pipe.RequestListener

class Listener3A : RequestListener
