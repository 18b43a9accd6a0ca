// Stand-in for CameraX's SurfaceEdge as the input of a surface processor node.
package app.glprocessor

class OutputTarget
