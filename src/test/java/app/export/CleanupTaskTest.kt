/*
 * Checks two results of CleanupTask's invoke. One deletes the intermediate render files named in
 * three path-list holders and keeps an input that appears among them. The other builds a graph
 * configuration map from a camera session's state. The two constructions differ in their argument
 * types and trailing integer, and each test reads either the directory left behind or the map
 * returned.
 */
package app.export

import camera.CameraInputs
import camera.CameraSessionState
import graph.GraphConfigFactory
import java.io.File
import java.nio.file.Files
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import session.OperatingModeConfig
import session.SessionFeatures

class CleanupTaskTest {
    /**
     * Wraps the files' paths in a Kotlin ObjectRef holding a List of path strings, the holder form
     * the task reads its lists from; with no files it holds an empty list.
     */
    private fun ref(vararg files: File) = Ref.ObjectRef<Any>().apply { element = files.map { it.path } }

    @Test
    fun aRenderRemovesItsIntermediatesOnly() {
        val dir = Files.createTempDirectory("render").toFile()
        val (transcoded, reversed, transition, input) =
            listOf("transcoded_1.mp4", "reversed_1.mp4", "transition_1.mp4", "input.mp4").map { File(dir, it).apply { createNewFile() } }
        // input.mp4 sits in two of the lists and "gone" was never created, yet only input.mp4
        // remains, so listed intermediates are deleted, a missing path causes no failure, and the
        // input survives despite being listed.
        CleanupTask(ref(transcoded), ref(reversed, input), ref(File(dir, "gone"), transition, input), 0).invoke()
        assertEquals(listOf("input.mp4"), dir.list()!!.toList())
    }

    @Test
    fun theGraphTakesTheSessionsOperatingModeOnlyWhereSupported() {
        fun config(supported: Boolean, mode: Int) = CleanupTask(
            CameraSessionState(
                MutableStateFlow(SessionFeatures(supported)), MutableStateFlow(OperatingModeConfig(mode)),
                MutableStateFlow(mapOf("fps" to 30)), MutableStateFlow(emptyMap<Any, Any>()),
            ),
            GraphConfigFactory(), CameraInputs(), 1,
        ).invoke() as Map<*, *>
        assertEquals(5, config(true, 5)["operatingMode"])
        // With the feature unsupported, mode 5 becomes 0 and no modeConfig entry appears, while
        // the fps session parameters still pass through unchanged.
        val unsupported = config(false, 5)
        assertEquals(0, unsupported["operatingMode"])
        assertNull(unsupported["modeConfig"])
        assertEquals(mapOf("fps" to 30), unsupported["sessionParameters"])
    }
}
