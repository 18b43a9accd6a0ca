/*
 * Connects a Flutter method channel to Android conversation notifications that can open as
 * bubbles, and to a small shared outbox store. Calls arrive in onMethodCall; showConversation and
 * every method starting with "queue" go to a single-thread executor, and account, enable,
 * push-claim and clear calls run inline under a lock shared by the whole process. Two
 * SharedPreferences files hold the state: one keeps the bound account, per-account flags, revision
 * counters, conversation sets and seen message ids, and the other keeps the outbox payload and its
 * revision. showChatBubble reads the revision counters before its slow work and checks them again
 * under the lock, so any clear that bumps them in between makes it stop. Results from executor
 * work reach the main thread through handler.
 */
package app.dispatch3

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.callbacks.BubbleCloseTask
import app.callbacks.DispatchTask
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.lorlelio.bubbles.ChatBubbleActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

/**
 * Acts as a Flutter plugin, follows the host activity's lifecycle, and answers every call on the
 * "chat_bubbles" channel.
 */
class ChatBubblesPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Companion members belong to the class, so every instance of the plugin in the process shares
     * this lock and the migration claim.
     */
    companion object {
        private const val CHANNEL_PREFIX = "lorlelio_chat_"
        private const val DEEP_LINK_SCHEME = "lorlelio"
        private const val MAIN_ACTIVITY_PATH = ".MainActivity"
        /**
         * Guards the read-modify-write steps on both preference files, and the two migration
         * fields below.
         */
        private val lock = Any()
        /**
         * Owner that holds the outbox migration claim, or null when there is none. It lives only
         * in memory, so a process restart drops the claim.
         */
        private var lastOwner: String? = null
        /**
         * Time in milliseconds of the last successful claim, used for the 15 second expiry.
         */
        private var lastClaimTime = 0L
    }

    /**
     * Application context set in onAttachedToEngine; any use before that throws, because the
     * property is lateinit.
     */
    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    /**
     * Current host activity, or null while detached; collapse, openFull and getLaunch do nothing
     * or return null when it is absent.
     */
    private var activity: Activity? = null
    /**
     * Runs one task at a time in the order they were submitted, so bubble posting and outbox calls
     * never overlap one another.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Main-thread handler that carries results and channel invocations back from the executor
     * thread, because Flutter expects both on the platform main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "lorlelio/chat_bubbles")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // shutdown lets tasks already queued finish, but any execute call after this is rejected.
        executor.shutdown()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A missing or non-map argument becomes an empty map, so every lookup yields null and
        // accountId becomes an empty string.
        val args = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
        val accountId = args["accountId"]?.toString().orEmpty()
        // Outbox queue calls run serially off the main thread.
        if (call.method.startsWith("queue")) {
            executor.execute(DispatchTask(this, call, args, result, 14))
            return
        }
        // In "status", bubble support and permission need API 30 (R); with no accountId, "enabled"
        // reads the key "enabled:", which is false unless it was ever set.
        when (call.method) {
            "status" -> result.success(
                mapOf(
                    "supported" to (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R),
                    "allowed" to (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && notificationManager().areBubblesAllowed()),
                    "notificationsAllowed" to NotificationManagerCompat.from(context).areNotificationsEnabled(),
                    "accountId" to preferences().getString("account", null),
                    "enabled" to preferences().getBoolean("enabled:$accountId", false),
                ),
            )
            "bindAccount" -> {
                // Binding a different account first clears the old account's notifications. For
                // example, when "a1" is bound, binding "a2" clears a1 and stores a2, and binding
                // "" clears a1 and stores null.
                synchronized(lock) {
                    val old = preferences().getString("account", null)
                    if (old != null && old != accountId) clearNotifications(old, null)
                    // commit writes synchronously, so the next call sees the new binding at once.
                    preferences().edit()
                        .putString("account", accountId.ifEmpty { null })
                        .commit()
                }
                result.success(null)
            }
            "setEnabled" -> {
                synchronized(lock) {
                    // Only a Boolean true enables; anything else, such as the string "true" or a
                    // missing value, disables the account and clears its notifications.
                    preferences().edit().putBoolean("enabled:$accountId", args["enabled"] == true).commit()
                    if (args["enabled"] != true) clearNotifications(accountId, null)
                }
                result.success(null)
            }
            "claimPush" -> {
                // Lets only one caller per message id claim a push within ten minutes.
                val messageId = args["messageId"]?.toString().orEmpty()
                synchronized(lock) {
                    val previous = preferences().getLong("push:$messageId", 0L)
                    val now = System.currentTimeMillis()
                    // A message id never seen reads 0, so it is claimed. If a claim is made at
                    // 1_000_000 and another at 1_300_000, the gap is 300_000, which is not over
                    // 600_000, so the second gets false. An empty id is always claimed and nothing
                    // is stored for it.
                    val claimed = messageId.isEmpty() || now - previous > 600_000
                    if (claimed && messageId.isNotEmpty()) {
                        // The sweep of expired "push:" keys goes into the same editor as the new
                        // timestamp, so one commit writes both.
                        val editor = preferences()
                            .edit()
                            .putLong("push:$messageId", now)
                        // Drop push claims older than ten minutes.
                        preferences().all
                            .filterKeys { it.startsWith("push:") }
                            .forEach { (key, value) ->
                                if (value is Long && now - value > 600_000) editor.remove(key)
                            }
                        editor.commit()
                    }
                    result.success(claimed)
                }
            }
            "getLaunch" -> {
                // Returns the accountId and conversationId extras only when the current activity
                // is a ChatBubbleActivity; otherwise it returns null.
                val launchActivity = activity as? ChatBubbleActivity
                result.success(
                    launchActivity?.let {
                        mapOf(
                            "accountId" to it.intent?.getStringExtra("accountId"),
                            "conversationId" to it.intent?.getStringExtra("conversationId"),
                        )
                    },
                )
            }
            "showConversation" -> executor.execute { handleCall(result, args) }
            "clearConversation" -> {
                // A missing conversationId is passed as null, which clears the whole account
                // instead of one conversation.
                synchronized(lock) { clearNotifications(accountId, args["conversationId"]?.toString()) }
                result.success(null)
            }
            "clearForAccount" -> {
                synchronized(lock) { clearNotifications(accountId, null) }
                result.success(null)
            }
            "readConversation" -> {
                val conversationId = args["conversationId"]?.toString().orEmpty()
                // Acts only on API 30+ and only for the bound account. This branch does not take
                // the lock.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    preferences().getString("account", null) == accountId
                ) {
                    val tag = notificationTag(accountId, conversationId)
                    // Finds the posted notification by tag; showChatBubble always posts with id 0
                    // under this tag.
                    val activeNotification = notificationManager()
                        .activeNotifications
                        .firstOrNull { it.tag == tag }
                        ?.notification
                    if (activeNotification != null) {
                        val metadata = activeNotification.bubbleMetadata
                        val intent = metadata?.intent
                        val icon = metadata?.icon
                        // When the current bubble metadata has both an intent and an icon, the
                        // notification is rebuilt from a clone with new bubble metadata, a count
                        // of 0 and alert-once, so reposting makes no sound again.
                        val quietNotification = if (
                            intent != null &&
                            icon != null
                        ) {
                            Notification.Builder.recoverBuilder(context, activeNotification.clone())
                                .setBubbleMetadata(
                                    i4.BubbleCalls.suppressNotification(J0.BubbleSize.setDesiredHeight(Q4.BubbleBuilder.create(intent, icon))).build(),
                                )
                                .setNumber(0)
                                .setOnlyAlertOnce(true)
                                .build()
                        } else {
                            null
                        }
                        // Metadata that lacks an intent or an icon cannot be rebuilt this way, so
                        // the notification is removed instead.
                        if (quietNotification == null) {
                            notificationManager().cancel(tag, 0)
                        } else {
                            notificationManager().notify(tag, 0, quietNotification)
                        }
                    }
                }
                result.success(null)
            }
            "collapse" -> {
                activity?.finish()
                result.success(null)
            }
            "openFull" -> {
                // Opens the full app only for a non-empty account that is the bound one; any other
                // call just succeeds.
                if (accountId.isNotEmpty() && preferences().getString("account", null) == accountId) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                    // application context, not an activity.
                    val full = buildOpenIntent(accountId, args["conversationId"]?.toString().orEmpty())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(full)
                    activity?.finish()
                }
                result.success(null)
            }
            "openSettings" -> try {
                // Below API 30 there is no bubble settings screen, so the call succeeds without
                // doing anything; a start failure becomes "settings_unavailable".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    context.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_BUBBLE_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
                result.success(null)
            } catch (_: Exception) {
                result.error("settings_unavailable", "", null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Serves the outbox methods, each of them entirely under the lock. The store is one payload
     * string and an integer revision, and writers must present the revision they last read.
     */
    fun handleOutboxCall(method: String, args: Map<*, *>, result: MethodChannel.Result) {
        synchronized(lock) {
            val shared = context.getSharedPreferences("lorlelio_shared_outbox", Context.MODE_PRIVATE)
            val owner = args["owner"]?.toString()
            when (method) {
                "queueCommit" -> {
                    // This is a compare-and-set. If the stored revision is 3 and the caller sends
                    // 3, the payload is written, the revision becomes 4, and the result is true;
                    // sending 3 again then gives false. A missing or non-numeric revision gives
                    // false.
                    val expectedRevision = (args["revision"] as? Number)?.toInt()
                    val revision = shared.getInt("revision", 0)
                    // Short-circuit evaluation means the edit runs only when the revisions match.
                    val committed = expectedRevision != null &&
                        expectedRevision == revision &&
                        shared.edit()
                            .putString("payload", args["payload"] as String)
                            .putInt("revision", revision + 1)
                            .commit()
                    result.success(committed)
                }
                "queueBeginMigration" -> {
                    // A claim can be granted only while no payload exists; after a migration
                    // finishes, callers see ready and never get a claim.
                    val payloadPresent = shared.contains("payload")
                    val now = System.currentTimeMillis()
                    // A migration claim by another owner expires after 15 seconds.
                    val claimed = !payloadPresent && (
                        lastOwner == null ||
                            lastOwner == owner ||
                            now - lastClaimTime > 15_000
                        )
                    // If owner A claims at t=0, B is refused at t=10_000 and gets the claim at
                    // t=16_000, after which A's finish returns false. A repeat claim by A before
                    // that refreshes the timer. A null owner matches a null lastOwner, so its
                    // claim leaves nothing held.
                    if (claimed) {
                        lastOwner = owner
                        lastClaimTime = now
                    }
                    // "ready" is true when a payload exists; in that case "claimed" is always
                    // false.
                    result.success(mapOf("ready" to payloadPresent, "claimed" to claimed))
                }
                "queueSnapshot" -> {
                    // Reports "outbox_not_ready" until a payload exists; otherwise it returns the
                    // payload together with the revision that queueCommit expects next.
                    if (!shared.contains("payload")) {
                        result.error("outbox_not_ready", "", null)
                    } else {
                        val payload = shared.getString("payload", "[]")
                        val revision = shared.getInt("revision", 0)
                        result.success(mapOf("payload" to payload, "revision" to revision))
                    }
                }
                "queueFinishMigration" -> {
                    // Only the current claim holder can write, and only when no payload exists
                    // yet; the revision starts at 0. A matching owner is released even if nothing
                    // was written.
                    val committed = lastOwner == owner &&
                        !shared.contains("payload") &&
                        shared.edit().putString("payload", args["payload"] as String).putInt("revision", 0).commit()
                    if (lastOwner == owner) lastOwner = null
                    result.success(committed)
                }
                "queueAbortMigration" -> {
                    // Releases the claim only for the owner that holds it; for any other owner
                    // this does nothing.
                    if (lastOwner == owner) lastOwner = null
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Runs on the executor thread; any exception from showChatBubble becomes
     * "bubble_display_failed", and the answer is always posted to the main thread.
     */
    private fun handleCall(result: MethodChannel.Result, args: Map<*, *>) {
        try {
            val shown = showChatBubble(args)
            handler.post { result.success(shown) }
        } catch (_: Exception) {
            handler.post { result.error("bubble_display_failed", "", null) }
        }
    }

    /**
     * Android caches SharedPreferences instances by name, so each call returns the same object.
     */
    private fun preferences() = context.getSharedPreferences("lorlelio_chat_bubbles", Context.MODE_PRIVATE)
    /**
     * The !! asserts that the system service exists; if it were null, the call would throw.
     */
    private fun notificationManager() = context.getSystemService(NotificationManager::class.java)!!

    /**
     * For account "a1" and conversation "c9" this gives "lorlelio_chat_a1_c9". The same string is
     * also the shortcut id.
     */
    private fun notificationTag(account: String, conversation: String) =
        "$CHANNEL_PREFIX${account}_$conversation"

    /**
     * All three must hold: the account is the bound one, it is enabled, and the app's
     * notifications are on.
     */
    private fun canShowNotifications(account: String) =
        preferences().getString("account", null) == account &&
            preferences().getBoolean("enabled:$account", false) &&
            NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Every caller shown here holds lock while calling this.
     */
    private fun clearNotifications(account: String, conversation: String?) {
        // Bumping the revision invalidates bubbles that are still being prepared.
        val scopeKey = if (conversation == null) "revision:$account" else "revision:$account:$conversation"
        // Clearing account "a1" bumps "revision:a1"; clearing conversation "c9" bumps only
        // "revision:a1:c9", so a pending bubble for another conversation in a1 still posts.
        preferences().edit().putInt(scopeKey, preferences().getInt(scopeKey, 0) + 1).commit()
        val chatsKey = "chats:$account"
        val chats = preferences().getStringSet(chatsKey, emptySet()).orEmpty().toMutableSet()
        // This is the one named conversation, even if it is not tracked, or else every tracked
        // conversation of the account.
        val removed = conversation?.let { listOf(it) } ?: chats.toList()
        val tags = removed.map { notificationTag(account, it) }
        tags.forEach { notificationManager().cancel(it, 0) }
        // Shortcut ids equal notification tags, so the same list removes both kinds of shortcut.
        ShortcutManagerCompat.removeDynamicShortcuts(context, tags)
        ShortcutManagerCompat.removeLongLivedShortcuts(context, tags)
        chats.removeAll(removed.toSet())
        preferences().edit().putStringSet(chatsKey, chats).commit()
        // An account-wide clear also cancels the ids stored under the account's notification and
        // shortcut keys; any notification id that is not an integer is skipped.
        if (conversation == null) {
            val notificationIds = preferences()
                .getStringSet("$account:notifications", emptySet())
                .orEmpty()
            notificationIds.mapNotNull { it.toIntOrNull() }.forEach { notificationManager().cancel(it) }
            val shortcutIds = preferences().getStringSet("$account:shortcuts", emptySet()).orEmpty().toList()
            ShortcutManagerCompat.removeDynamicShortcuts(context, shortcutIds)
            ShortcutManagerCompat.removeLongLivedShortcuts(context, shortcutIds)
            preferences().edit()
                .remove("$account:notifications")
                .remove("$account:shortcuts")
                .commit()
        }
        // The cleared conversation's (or account's) open bubbles are closed on the main thread.
        handler.post(BubbleCloseTask(account, conversation, 1))
        // Tells the Dart side about the clear; conversationId is null for an account-wide clear.
        handler.post { channel.invokeMethod("conversationClosed", mapOf("accountId" to account, "conversationId" to conversation)) }
    }

    /**
     * Posts or updates one conversation's bubble notification. It returns false for an API level
     * below 30, a missing id, a failed avatar, or a rejected shortcut, and true when it posts or
     * deliberately skips. The order is validate, snapshot the revisions, check the channels, fetch
     * the avatar and build the intents without the lock, then check again and post under the lock.
     */
    fun showChatBubble(map: Map<*, *>): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false
        val accountId = map["accountId"]?.toString().orEmpty()
        val conversationId = map["conversationId"]?.toString().orEmpty()
        if (accountId.isEmpty() || conversationId.isEmpty()) return false
        // A disabled or unbound account counts as handled, so the result is true, not a failure.
        if (!canShowNotifications(accountId)) return true
        val tag = notificationTag(accountId, conversationId)
        // Snapshot of the counters that clearNotifications bumps, compared again under the lock
        // before posting.
        val accountRevision = preferences().getInt("revision:$accountId", 0)
        val conversationRevision = preferences()
            .getInt("revision:$accountId:$conversationId", 0)
        // Only an explicit false means silent; a missing value keeps sound on.
        val silent = map["soundEnabled"] == false
        val legacyChannelId = if (silent) {
            "lorlelio_floating_chat_silent_v1"
        } else {
            "lorlelio_floating_chat_v1"
        }
        if (
            !silent &&
            com.dexterous.flutterlocalnotifications.NotificationCalls.messageChannel(notificationManager())?.importance ==
                NotificationManager.IMPORTANCE_NONE
        ) {
            return true
        }
        // getNotificationChannel returns null for a channel that does not exist, so ?. lets a
        // missing channel pass; only a channel with importance NONE stops the post.
        if (
            notificationManager().getNotificationChannel(
                legacyChannelId,
            )?.importance == NotificationManager.IMPORTANCE_NONE
        ) {
            return true
        }
        val channelId = if (silent) {
            "lorlelio_bubbles_silent_v2"
        } else {
            "lorlelio_bubbles_messages_v3"
        }
        if (
            notificationManager().getNotificationChannel(
                channelId,
            )?.importance == NotificationManager.IMPORTANCE_NONE
        ) {
            return true
        }
        val nativeChannelId = if (silent) {
            "lorlelio_native_bubbles_silent_v1"
        } else {
            "lorlelio_native_bubbles_messages_v1"
        }
        val manager = notificationManager()
        B2.NotificationChannels.prepare()
        // On an existing channel id, createNotificationChannel does not change the sound or
        // vibration the user already has, so these settings apply only when the channel is first
        // created.
        manager.createNotificationChannel(
            com.dexterous.flutterlocalnotifications.NotificationCalls.highImportanceChannel(
                nativeChannelId,
                map["channelName"]?.toString() ?: "Acme Chat",
            ).apply {
                i4.BubbleCalls.allowBubbles(this)
                B2.NotificationChannels.enableVibration(this)
                if (silent) {
                    com.dexterous.flutterlocalnotifications.NotificationCalls.muteSound(this)
                    com.dexterous.flutterlocalnotifications.NotificationCalls.disableVibration(this)
                } else {
                    // A non-silent channel uses the bundled raw sound, with the
                    // instant-communication usage.
                    setSound(
                        Uri.parse(
                            "android.resource://${context.packageName}/raw/messenger_receive",
                        ),
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                }
            },
        )
        // The check runs again after creation because the user may have turned off an existing
        // channel.
        if (
            notificationManager().getNotificationChannel(
                nativeChannelId,
            )?.importance == NotificationManager.IMPORTANCE_NONE
        ) {
            return true
        }

        // Remote avatar (https only, at most 2 MiB), else the bundled default avatar.
        val avatarBackground = try {
            val avatarUrl = map["senderAvatar"]?.toString().orEmpty()
            if (avatarUrl.startsWith("https://")) {
                // The connect and each read time out after 2.5 seconds; a timeout throws and falls
                // back to the default avatar.
                val connection = URL(avatarUrl).openConnection().apply {
                    connectTimeout = 2500
                    readTimeout = 2500
                }
                connection.getInputStream().use { input ->
                    val output = ByteArrayOutputStream()
                    val data = ByteArray(8 * 1024)
                    while (true) {
                        val read = input.read(data)
                        if (read < 0) break
                        // The limit is 2_097_152 bytes and is checked before writing. At 2_093_056
                        // bytes, another full 8_192-byte read would go over, so it throws, while
                        // exactly 2 MiB is accepted.
                        if (output.size() + read > 2 * 1024 * 1024) {
                            throw IOException("avatar_too_large")
                        }
                        output.write(data, 0, read)
                    }
                    val bytes = output.toByteArray()
                    // inSampleSize 2 halves the width and height. Undecodable bytes give null,
                    // which also falls back to the default.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply {
                        inSampleSize = 2
                    })
                }
            } else {
                null
            }
        } catch (_: Exception) {
            // Any failure falls back to the defaultAvatar bytes from the arguments; if those are
            // absent or cannot be decoded, the method returns false.
            null
        } ?: (map["defaultAvatar"] as? ByteArray)
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            ?: return false
        val avatarIcon = IconCompat.createWithAdaptiveBitmap(avatarBackground)
        val senderName = map["senderName"]?.toString().orEmpty().ifEmpty { "Acme Chat" }
        // The sender name doubles as the conversation title; the shortcut label keeps at most 40
        // characters of it.
        val conversationName = senderName
        val senderIdentity = map["senderId"]?.toString()
        val shortcutPerson = Person.Builder()
            .setName(senderName)
            .setIcon(avatarIcon)
            .setKey(senderIdentity)
            .build()
        val openIntent = buildOpenIntent(accountId, conversationId)
        // PendingIntents are matched by action, data and component, not by extras. The data URI
        // here differs per conversation, so request code 0 with FLAG_UPDATE_CURRENT does not
        // overwrite another conversation's intent.
        val openPendingIntent = PendingIntent.getActivity(
            context,
            0,
            openIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val bubbleIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, ChatBubbleActivity::class.java).apply {
                // The same URI keeps each conversation's bubble intent distinct; with extras
                // alone, every bubble would share one PendingIntent.
                data = openIntent.data
                putExtra("accountId", accountId)
                putExtra("conversationId", conversationId)
            },
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0) or
                PendingIntent.FLAG_UPDATE_CURRENT,
        )
        synchronized(lock) {
            // Give up if the account or conversation was cleared in the meantime.
            if (
                !canShowNotifications(accountId) ||
                preferences().getInt("revision:$accountId", 0) != accountRevision ||
                preferences().getInt(
                    "revision:$accountId:$conversationId",
                    0,
                ) != conversationRevision
            ) {
                // The post is dropped as handled. For example, if the snapshot read revision 2 and
                // clearForAccount bumped it to 3 during the avatar download, nothing is posted.
                return true
            }
            val messageId = map["messageId"]?.toString().orEmpty()
            val knownKey = "seen:$accountId"
            val known = preferences().getStringSet(knownKey, emptySet()).orEmpty().toMutableSet()
            // A message id already in the seen set is not posted a second time.
            if (messageId.isNotEmpty() && messageId in known) return true
            val existing = notificationManager()
                .activeNotifications
                .firstOrNull { it.tag == tag }
                ?.notification
            val asyncAvatarKey = "native_avatar_restored:$accountId:$conversationId"
            // Until this conversation's first shortcut push succeeds, the old notification and
            // long-lived shortcut are removed first. existing was read before the cancel, so its
            // history still carries over.
            if (!preferences().getBoolean(asyncAvatarKey, false)) {
                notificationManager().cancel(tag, 0)
                ShortcutManagerCompat.removeLongLivedShortcuts(context, listOf(tag))
            }
            val shortcut = ShortcutInfoCompat.Builder(context, tag)
                .setShortLabel(conversationName.take(40))
                .setLongLived(true)
                .setIntent(openIntent)
                .setIcon(avatarIcon)
                .setPersons(arrayOf(shortcutPerson))
                .setCategories(setOf("com.lorlelio.share"))
                .build()
            // If the shortcut push fails, nothing is posted and the result is false.
            if (!ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)) {
                return false
            }
            preferences().edit().putBoolean(asyncAvatarKey, true).apply()
            val selfPerson = Person.Builder()
                .setName(map["selfLabel"]?.toString() ?: "Acme Chat")
                .build()
            // also, not apply: the style's own apply(builder) member would take the block.
            val style = NotificationCompat.MessagingStyle(selfPerson).also { style ->
                // Carry over the last five messages of the shown notification.
                existing
                    ?.let { NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it) }
                    ?.messages
                    ?.let { messages ->
                        messages.takeLast(5).forEach {
                            // With seven earlier messages, the last five are kept, and the new one
                            // makes six.
                            style.addMessage(it)
                        }
                    }
                // The body is cut to 220 characters; a missing timestamp uses the current time.
                style.addMessage(
                    NotificationCompat.MessagingStyle.Message(
                        map["body"]?.toString().orEmpty().take(220),
                        (map["timestamp"] as? Number)?.toLong() ?: System.currentTimeMillis(),
                        shortcutPerson,
                    ),
                )
            }
            val bubble = NotificationCompat.BubbleMetadata.Builder(
                bubbleIntent,
                avatarIcon,
            ).setDesiredHeight(maxOf(640, 0)).build()
            // Returns 0 when the drawable is not in the package.
            val iconId = context.resources.getIdentifier(
                "ic_stat_lorlelio",
                "drawable",
                context.packageName,
            )
            (map["fallbackNotificationId"] as? Number)?.toInt()?.let { previousId ->
                notificationManager().cancel(previousId)
            }
            // On the lock screen, a generic public version replaces the private one.
            val notification = NotificationCompat.Builder(context, nativeChannelId)
                .setSmallIcon(iconId)
                .setContentTitle(conversationName)
                .setStyle(style)
                .setShortcutId(tag)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(openPendingIntent)
                .setBubbleMetadata(bubble)
                .addPerson(shortcutPerson)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPublicVersion(
                    NotificationCompat.Builder(context, nativeChannelId)
                        .setSmallIcon(iconId)
                        .setContentTitle("Acme Chat")
                        .setContentText(map["newMessageLabel"]?.toString())
                        .build(),
                )
                .setNumber((existing?.number ?: 0) + 1)
                .setAutoCancel(false)
                .build()
            // The same tag and id 0 replace the earlier notification for this conversation.
            notificationManager().notify(tag, 0, notification)
            // Records the conversation so that clearNotifications can find its tag later.
            val chats = preferences().getStringSet("chats:$accountId", emptySet()).orEmpty().toMutableSet()
            chats += conversationId
            if (messageId.isNotEmpty()) known += messageId
            // The seen set keeps at most 100 ids, taken in the set's iteration order; apply writes
            // in the background.
            preferences()
                .edit()
                .putStringSet("chats:$accountId", chats)
                .putStringSet(knownKey, known.toList().takeLast(100).toSet())
                .apply()
            return true
        }
    }

    private fun buildOpenIntent(accountId: String, conversationId: String): Intent =
        Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(DEEP_LINK_SCHEME)
                .authority("chat")
                .appendPath(conversationId)
                .appendQueryParameter("account", accountId)
                .build(),
        )
            .setClassName(context.packageName, "${context.packageName}$MAIN_ACTIVITY_PATH")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
}
