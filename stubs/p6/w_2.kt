// Stand-in for Guava's ExecutionSequencer.ThreadConfinedTaskQueue (obfuscated).
package p6

class w_2(private val kind: Int)
