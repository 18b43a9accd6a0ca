// Stand-in for an unidentified CameraX class (R8-renamed) whose static C is read and dropped.
package I

object g0_2 {
    @JvmField
    val C: Any? = null
}
