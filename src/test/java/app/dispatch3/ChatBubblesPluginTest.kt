/*
 * Drives the chat bubble plugin over its method channel through a Dart-side helper bound to the
 * main activity. Results are checked in Robolectric's notification manager, the dynamic shortcuts,
 * the plugin's shared preferences and the activities started. Chats belong to one bound account
 * that must be enabled before anything is posted. Each conversation gets one notification with id
 * 0 under a tag built from the account and conversation ids, plus a matching shortcut. The same
 * preferences also hold claimed push message ids and the outbox payload with its revision.
 */
package app.dispatch3

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import com.lorlelio.bubbles.ChatBubbleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatBubblesPluginTest {
    private val ch = "lorlelio/chat_bubbles"
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)!!
    private val shortcuts = app.getSystemService(ShortcutManager::class.java)!!
    private val prefs = app.getSharedPreferences("lorlelio_chat_bubbles", Context.MODE_PRIVATE)
    private val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    /**
     * Avatar bytes are read from the app's drawable resource; posting needs an avatar.
     */
    private val avatar = File("src/main/res/drawable/ic_stat_lorlelio.png").readBytes()

    private fun enable(account: String) {
        dart.call(ch, "bindAccount", mapOf("accountId" to account))
        dart.call(ch, "setEnabled", mapOf("accountId" to account, "enabled" to true))
    }

    private fun show(conversation: String, messageId: String, body: String = "hi") = dart.call(
        ch, "showConversation",
        mapOf("accountId" to "a1", "conversationId" to conversation, "senderName" to "Ann",
            "body" to body, "messageId" to messageId, "defaultAvatar" to avatar),
    )

    /**
     * The tag joins the prefix, the account and the conversation id; null means nothing is posted
     * under it.
     */
    private fun shown(conversation: String) = shadowOf(notifications).getNotification("lorlelio_chat_a1_$conversation", 0)

    /**
     * Starts a bubble activity whose intent extras name the account and conversation it shows.
     */
    private fun bubble(conversation: String) = Robolectric.buildActivity(
        ChatBubbleActivity::class.java,
        Intent(app, ChatBubbleActivity::class.java).putExtra("accountId", "a1").putExtra("conversationId", conversation),
    ).setup().get()

    @Test
    fun statusShowsTheBoundAccountAndSwitchingClearsTheOldOne() {
        enable("a1")
        val status = (dart.call(ch, "status", mapOf("accountId" to "a1")) as Answer.Success).value as Map<*, *>
        assertEquals(listOf(true, true, "a1", true), listOf(status["supported"], status["notificationsAllowed"], status["accountId"], status["enabled"]))
        show("c1", "m1")
        // Binding another account cancels the old account's notifications and stores the new id
        // under "account".
        dart.call(ch, "bindAccount", mapOf("accountId" to "a2"))
        assertNull(shown("c1"))
        assertEquals("a2", prefs.getString("account", null))
        // An empty id unbinds, so status then reports no account.
        dart.call(ch, "bindAccount", mapOf("accountId" to ""))
        assertNull(((dart.call(ch, "status") as Answer.Success).value as Map<*, *>)["accountId"])
    }

    @Test
    fun setEnabledFalseClearsTheAccount() {
        enable("a1")
        show("c1", "m1")
        // The string "true" is not a boolean true, so this call disables the account and cancels
        // its notification; later posts still answer true but show nothing.
        dart.call(ch, "setEnabled", mapOf("accountId" to "a1", "enabled" to "true"))
        assertNull(shown("c1"))
        assertEquals(Answer.Success(true), show("c1", "m2"))
        assertNull(shown("c1"))
    }

    @Test
    fun claimPushRefusesARepeatWithinTenMinutes() {
        // 700,000 ms is past the 600,000 ms window, so "old" can be claimed again below.
        prefs.edit().putLong("push:old", System.currentTimeMillis() - 700_000).commit()
        assertEquals(Answer.Success(true), dart.call(ch, "claimPush", mapOf("messageId" to "m1")))
        assertEquals(Answer.Success(false), dart.call(ch, "claimPush", mapOf("messageId" to "m1")))
        // An empty message id is not refused.
        assertEquals(Answer.Success(true), dart.call(ch, "claimPush", mapOf("messageId" to "")))
        assertEquals(Answer.Success(true), dart.call(ch, "claimPush", mapOf("messageId" to "old")))
    }

    @Test
    fun getLaunchNamesTheBubblesConversation() {
        enable("a1")
        // Only the bubble activity's launch carries a conversation; the main activity answers
        // null.
        assertEquals(Answer.Success(mapOf("accountId" to "a1", "conversationId" to "c1")), DartSide(bubble("c1")).call(ch, "getLaunch"))
        assertEquals(Answer.Success(null), dart.call(ch, "getLaunch"))
    }

    @Test
    fun showConversationPostsAMessagingBubbleWithItsShortcut() {
        enable("a1")
        assertEquals(Answer.Success(true), show("c1", "m1"))
        val first = shown("c1")
        assertEquals("lorlelio_native_bubbles_messages_v1", first.channelId)
        assertEquals("lorlelio_chat_a1_c1", first.shortcutId)
        assertEquals(640, first.bubbleMetadata!!.desiredHeight)
        assertEquals(listOf("lorlelio_chat_a1_c1"), shortcuts.dynamicShortcuts.map { it.id })
        // The next message keeps the earlier one; a message id seen before is not posted again.
        show("c1", "m2", "there")
        // Message id m2 repeats, so it is ignored: the style keeps "hi" and "there" and the count
        // stays 2.
        show("c1", "m2", "again")
        val next = shown("c1")
        val messages = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(next)!!.messages
        assertEquals(listOf("hi", "there"), messages.map { it.text.toString() })
        assertEquals(2, next.number)
    }

    @Test
    fun withoutAnAvatarOrWhenUnboundNothingIsPosted() {
        // Before any account is bound the call still answers true but posts nothing.
        assertEquals(Answer.Success(true), show("c1", "m1"))
        enable("a1")
        // A missing avatar or a missing conversation id both answer false.
        assertEquals(Answer.Success(false), dart.call(ch, "showConversation", mapOf("accountId" to "a1", "conversationId" to "c1")))
        assertEquals(Answer.Success(false), dart.call(ch, "showConversation", mapOf("accountId" to "a1")))
        assertNull(shown("c1"))
    }

    @Test
    fun clearConversationCancelsItsNotificationAndShortcutAndTellsDart() {
        enable("a1")
        show("c1", "m1")
        show("c2", "m2")
        assertEquals(Answer.Success(null), dart.call(ch, "clearConversation", mapOf("accountId" to "a1", "conversationId" to "c1")))
        // The closing notice to Dart is posted to the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shown("c1"))
        assertNotNull(shown("c2"))
        assertEquals(listOf("lorlelio_chat_a1_c2"), shortcuts.dynamicShortcuts.map { it.id })
        // Each account's conversation ids are stored under "chats:" plus the account, and c1 has
        // been removed.
        assertEquals(setOf("c2"), prefs.getStringSet("chats:a1", null))
        val closed = dart.calls.last { it.second.method == "conversationClosed" }.second
        assertEquals(mapOf("accountId" to "a1", "conversationId" to "c1"), closed.arguments)
    }

    @Test
    fun clearForAccountCancelsEveryChatAndTheStoredIds() {
        enable("a1")
        show("c1", "m1")
        show("c2", "m2")
        // Ids stored under the account plus ":notifications" are cancelled too, and the whole set
        // is removed even though it also holds "x".
        notifications.notify(77, NotificationCompat.Builder(app, "x").build())
        prefs.edit().putStringSet("a1:notifications", setOf("77", "x")).commit()
        dart.call(ch, "clearForAccount", mapOf("accountId" to "a1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, notifications.activeNotifications.size)
        assertEquals(0, shortcuts.dynamicShortcuts.size)
        assertNull(prefs.getStringSet("a1:notifications", null))
        // Clearing a whole account tells Dart with a null conversation id.
        assertEquals(mapOf("accountId" to "a1", "conversationId" to null), dart.calls.last().second.arguments)
    }

    @Test
    fun readConversationRepostsQuietlyWithoutTheCount() {
        enable("a1")
        show("c1", "m1")
        // Marking as read reposts with number 0, alert-once set and the bubble's notification
        // suppressed.
        dart.call(ch, "readConversation", mapOf("accountId" to "a1", "conversationId" to "c1"))
        val read = shown("c1")
        assertEquals(0, read.number)
        assertTrue(read.flags and android.app.Notification.FLAG_ONLY_ALERT_ONCE != 0)
        assertTrue(read.bubbleMetadata!!.isNotificationSuppressed)
    }

    @Test
    fun openFullOpensTheChatInTheAppAndClosesTheBubble() {
        enable("a1")
        val bubble = bubble("c1")
        // An account other than the bound one starts nothing.
        DartSide(bubble).call(ch, "openFull", mapOf("accountId" to "a2", "conversationId" to "c1"))
        assertNull(shadowOf(app).nextStartedActivity)
        // For the bound account the main activity opens on a chat deep link for the conversation,
        // and the bubble finishes.
        DartSide(bubble).call(ch, "openFull", mapOf("accountId" to "a1", "conversationId" to "c1"))
        val full = shadowOf(app).nextStartedActivity
        assertEquals("lorlelio://chat/c1?account=a1", full.dataString)
        assertEquals(MainActivity::class.java.name, full.component!!.className)
        assertTrue(bubble.isFinishing)
    }

    @Test
    fun collapseClosesTheBubble() {
        enable("a1")
        val bubble = bubble("c1")
        DartSide(bubble).call(ch, "collapse")
        assertTrue(bubble.isFinishing)
    }

    @Test
    fun openSettingsOpensTheAppsBubbleSettings() {
        assertEquals(Answer.Success(null), dart.call(ch, "openSettings"))
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_BUBBLE_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun theOutboxMigratesOnceThenCommitsByRevision() {
        // Until a migration finishes, snapshot answers the outbox_not_ready error.
        assertEquals("outbox_not_ready", (dart.call(ch, "queueSnapshot") as Answer.Error).code)
        // The first owner to begin claims the migration; a second owner is refused and cannot
        // finish it.
        assertEquals(Answer.Success(mapOf("ready" to false, "claimed" to true)), dart.call(ch, "queueBeginMigration", mapOf("owner" to "A")))
        assertEquals(Answer.Success(mapOf("ready" to false, "claimed" to false)), dart.call(ch, "queueBeginMigration", mapOf("owner" to "B")))
        assertEquals(Answer.Success(false), dart.call(ch, "queueFinishMigration", mapOf("owner" to "B", "payload" to "[0]")))
        // Only the claiming owner can finish, which marks the outbox ready and releases the claim.
        assertEquals(Answer.Success(true), dart.call(ch, "queueFinishMigration", mapOf("owner" to "A", "payload" to "[1]")))
        assertEquals(Answer.Success(mapOf("ready" to true, "claimed" to false)), dart.call(ch, "queueBeginMigration", mapOf("owner" to "B")))
        // A commit succeeds only when the given revision matches the current one, and it then
        // increments it: 0 matches and becomes 1, so a second commit at 0 fails.
        assertEquals(Answer.Success(true), dart.call(ch, "queueCommit", mapOf("revision" to 0, "payload" to "[2]")))
        assertEquals(Answer.Success(false), dart.call(ch, "queueCommit", mapOf("revision" to 0, "payload" to "[3]")))
        assertEquals(Answer.Success(mapOf("payload" to "[2]", "revision" to 1)), dart.call(ch, "queueSnapshot"))
        // Unknown methods answer not implemented.
        assertEquals(Answer.NotImplemented, dart.call(ch, "queueOther"))
    }
}
