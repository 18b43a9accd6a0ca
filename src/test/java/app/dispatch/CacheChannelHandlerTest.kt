package app.dispatch

import app.bridge.ApiCallback
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class CacheChannelHandlerTest {
    private val manager = InstanceManager(ApiCallback(ChannelHolder(DartExecutor()), 16)).apply {
        val camera = Any()
        identifiers[camera] = 1L
        strongInstances[1L] = camera
        strongInstances[2L] = "kept"
        weakInstances[1L] = WeakReference(camera)
        references[WeakReference(camera)] = 1L
    }

    private fun handle(channel: Int, message: Any?): Any? {
        var answer: Any? = null
        CacheChannelHandler(manager, channel).onMessage(message, BasicMessageChannel.Reply { answer = it })
        return answer
    }

    @Test
    fun removesOneStrongReference() {
        assertEquals(listOf(null), handle(0, listOf(1L)))
        assertEquals(mapOf(2L to "kept"), manager.strongInstances)
        assertEquals(1, manager.weakInstances.size)
    }

    @Test
    fun clearsEveryMap() {
        assertEquals(listOf(null), handle(1, null))
        assertTrue(manager.identifiers.isEmpty() && manager.weakInstances.isEmpty() &&
            manager.strongInstances.isEmpty() && manager.references.isEmpty())
    }
}
