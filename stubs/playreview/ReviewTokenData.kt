// Stand-in for Play Core's ReviewInfo implementation: the review flow's intent, or a no-op.
package playreview

import android.app.PendingIntent

class ReviewTokenData(val pendingIntent: PendingIntent?, val noOp: Boolean) : ReviewToken()
