// Stand-in for kotlinx-coroutines' Job (the real one).
package coroutines

typealias Job = kotlinx.coroutines.Job
