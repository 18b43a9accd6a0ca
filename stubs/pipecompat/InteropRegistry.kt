// Stand-in for CameraX camera-pipe: the interop registry.
package pipecompat

class InteropRegistry
