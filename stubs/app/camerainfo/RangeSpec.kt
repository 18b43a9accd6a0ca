// Stand-in for CameraX's DynamicRange.
package app.camerainfo

class RangeSpec
