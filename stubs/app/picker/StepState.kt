// Stand-in for Media3 transformer's ProgressHolder: the percentage that getProgress fills in.
package app.picker

class StepState(@JvmField var progress: Int, @Suppress("UNUSED_PARAMETER") unused: Byte)
