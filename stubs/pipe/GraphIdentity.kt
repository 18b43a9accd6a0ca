// Stand-in for CameraX camera-pipe: the graph identity.
package pipe

class GraphIdentity
