package tasks

/** A callback that takes one value (a display rotation, an orientation, a progress). */
fun interface Task2 {
    fun invoke(value: Any?)
}
