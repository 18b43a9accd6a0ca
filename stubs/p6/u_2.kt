// Stand-in for Guava's ExecutionSequencer.RunningState (obfuscated).
package p6

enum class u_2 { NOT_RUN, CANCELLED, STARTED }
