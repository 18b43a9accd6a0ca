// Stand-in for kotlinx-coroutines-android's HandlerContext: the dispatcher that posts to handler.
package posting

import android.os.Handler

class PostingHost(@JvmField val handler: Handler)
