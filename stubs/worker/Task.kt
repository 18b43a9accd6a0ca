// Stand-in for the sqflite plugin's database task: the work to run.
package worker

class Task(@JvmField val runnable: Runnable)
