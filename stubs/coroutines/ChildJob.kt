// Stand-in for kotlinx-coroutines' Job(parent): a new job that is a child of parent.
package coroutines

import kotlinx.coroutines.Job

fun ChildJob(parent: Job): Job = Job(parent)
