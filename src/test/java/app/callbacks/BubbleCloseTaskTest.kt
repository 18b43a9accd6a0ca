/*
 * Tests that clearing a conversation or an account over the chat-bubbles channel finishes the
 * matching open bubble activities and nothing else. Each bubble is launched with account and
 * conversation extras, after the shared preferences store its account and an enabled flag for it.
 * Closing is posted to the main looper, so each test idles it before checking isFinishing.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import com.lorlelio.bubbles.ChatBubbleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class BubbleCloseTaskTest {
    private val ch = "lorlelio/chat_bubbles"
    private val app = RuntimeEnvironment.getApplication()
    private val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    private fun bubble(account: String, conversation: String): ChatBubbleActivity {
        app.getSharedPreferences("lorlelio_chat_bubbles", Context.MODE_PRIVATE)
            .edit().putString("account", account).putBoolean("enabled:$account", true).commit()
        return Robolectric.buildActivity(
            ChatBubbleActivity::class.java,
            Intent(app, ChatBubbleActivity::class.java).putExtra("accountId", account).putExtra("conversationId", conversation),
        ).setup().get()
    }

    @Test
    fun clearingAConversationClosesOnlyItsBubble() {
        val c1 = bubble("a1", "c1")
        val c2 = bubble("a1", "c2")
        dart.call(ch, "clearConversation", mapOf("accountId" to "a1", "conversationId" to "c1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(c1.isFinishing)
        assertFalse(c2.isFinishing)
    }

    @Test
    fun clearingAnAccountClosesAllItsBubblesAndPrunesCollectedOnes() {
        // A bubble on another account that has the same conversation id must survive.
        val other = bubble("a2", "c1")
        val c1 = bubble("a1", "c1")
        val c2 = bubble("a1", "c2")
        // This adds an entry whose reference holds no activity, as happens after collection.
        // clearForAccount must remove such entries while it scans the list.
        ChatBubbleActivity.activeInstances.add(WeakReference(null))
        dart.call(ch, "clearForAccount", mapOf("accountId" to "a1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(c1.isFinishing && c2.isFinishing)
        assertFalse(other.isFinishing)
        assertEquals(0, ChatBubbleActivity.activeInstances.count { it.get() == null })
    }
}
