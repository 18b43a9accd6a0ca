// Stand-in for kotlinx-coroutines' Job(parent): a new job that is a child of parent.
package coroutines

fun ChildJob(parent: Job): Job = kotlinx.coroutines.Job(parent)
