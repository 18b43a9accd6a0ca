// Stand-in for CameraX's SurfaceEdge listener of surface updates.
package app.recorder

interface SurfaceListener
