// Stand-in for CameraX camera-pipe-integration: the control registry.
package controls

class ControlRegistry
