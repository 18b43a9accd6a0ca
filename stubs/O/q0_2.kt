// Stand-in for a CameraX observable (R8-renamed): d adds an observer.
package O

interface q0_2 {
    fun d(observer: r0_2)
}
