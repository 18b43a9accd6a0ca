// Stand-in for Media3's Mp4OrientationData: the rotation of the video, in degrees.
package model

data class OrientationData(@JvmField val orientation: Int)
