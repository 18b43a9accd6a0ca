/*
 * Closes chat bubbles or forwards a prediction call, depending on `kind`. When `kind` is 0, the
 * two ids go to `TextReplacer.processPrediction` with an empty array. Any other `kind` walks the
 * live `ChatBubbleActivity` instances and finishes each one whose intent extras match. Weak
 * references that have been cleared are pruned along the way.
 */
package app.callbacks

import com.lorlelio.bubbles.ChatBubbleActivity
import java.lang.ref.WeakReference

class BubbleCloseTask(
    val accountId: String?,
    val conversationId: String?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                TextReplacer.processPrediction(accountId, conversationId, FloatArray(0))
                Unit
            }
            else -> {
                // Iterate over a copy so stale references can be removed while looping.
                val refs1 = ChatBubbleActivity.activeInstances.toList()
                    .iterator()
                while (refs1.hasNext()) {
                    val ref1 = refs1.next() as WeakReference<ChatBubbleActivity>
                    val act1 = ref1.get()
                    if (act1 == null) {
                        ChatBubbleActivity.activeInstances.remove(ref1)
                    } else {
                        // Missing extras read as null, so a null `accountId` matches bubbles
                        // started without an "accountId" extra.
                        val sameAccount =
                            act1.intent.getStringExtra("accountId") == accountId
                        if (sameAccount) {
                            // A null `conversationId` matches every bubble of the account, so all
                            // of that account's bubbles close.
                            val matchesConv = if (conversationId != null)
                                act1.intent.getStringExtra("conversationId") == conversationId
                            else true
                            if (matchesConv) {
                                act1.finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
