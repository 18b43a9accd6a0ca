// Stand-in for androidx.emoji2's loader callback that shuts the load executor down when done.
package app.common.util

import java.util.concurrent.ThreadPoolExecutor
import util.LoadCallback

class LoaderCallback(val callback: LoadCallback, val executor: ThreadPoolExecutor)
