// Stand-in for the MinMax finder in the Flutter embedding's TextInputPlugin: widens the box
// minMax (minX, maxX, minY, maxY) by a point of the editable put through the 4x4 column-major
// transform.
package geometry

class BoundsAccumulator(
    private val isAffine: Boolean,
    private val transform: DoubleArray,
    private val minMax: DoubleArray,
) {
    fun include(x: Double, y: Double) {
        val w = if (isAffine) 1.0 else 1 / (transform[3] * x + transform[7] * y + transform[15])
        val tx = (transform[0] * x + transform[4] * y + transform[12]) * w
        val ty = (transform[1] * x + transform[5] * y + transform[13]) * w
        if (tx < minMax[0]) minMax[0] = tx else if (tx > minMax[1]) minMax[1] = tx
        if (ty < minMax[2]) minMax[2] = ty else if (ty > minMax[3]) minMax[3] = ty
    }
}
