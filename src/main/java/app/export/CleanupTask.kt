/*
 * Runs one of two jobs, chosen by the mode passed at construction, and reuses the three Any-typed
 * fields for both. In mode 0 the fields are Ref.ObjectRef holders of path collections. The first
 * collection goes to MediaFiles.cleanUp. The other two are walked, and a file is deleted only if
 * it exists and its name has the reversed_ or transition_ prefix. Each path is wrapped in its own
 * try, so a failing path is skipped and does not stop the loop. In any other mode the fields are a
 * camera session state, a graph config factory and camera inputs, and invoke returns the factory's
 * create result.
 */
package app.export

import app.audio.MediaFiles
import camera.CameraInputs
import camera.CameraSessionState
import events.Callback
import graph.GraphConfigFactory
import session.OperatingModeConfig
import session.SessionFeatures
import android.util.Log
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Mode 0 removes the intermediate files of a render; any other mode builds a graph
 * configuration from the session state.
 */
class CleanupTask(
    val pathsHolder: Any,
    val reversedPaths: Any,
    val transitionPaths: Any,
    val mode: Int
) : Callback {

    /**
     * The casts in each branch throw ClassCastException when the fields do not match the mode,
     * before any file is touched.
     */
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                pathsHolder as Ref.ObjectRef<*>
                reversedPaths as Ref.ObjectRef<*>
                transitionPaths as Ref.ObjectRef<*>
                val audioFiles = pathsHolder.element as Collection<String>
                MediaFiles.cleanUp(audioFiles)

                // Only files carrying the intermediate prefix are deleted.
                for (pathStr in (reversedPaths.element as Collection<String>)) {
                    try {
                        val file = File(pathStr)
                        // The false argument makes the prefix match case-sensitive, so a file
                        // named Reversed_a.mp4 is kept.
                        if (file.exists() && file.name.startsWith("reversed_", false)) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                    }
                }
                for (pathStr in (transitionPaths.element as Collection<String>)) {
                    try {
                        val file = File(pathStr)
                        if (file.exists() && file.name.startsWith("transition_", false)) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                    }
                }
                Unit
            }
            else -> {
                pathsHolder as CameraSessionState
                reversedPaths as GraphConfigFactory
                transitionPaths as CameraInputs
                // A config is used only when the session features report support; without one the
                // mode falls back to 0.
                val config = if ((pathsHolder.features.value as SessionFeatures).isSupported()) {
                    pathsHolder.modeConfig.value as OperatingModeConfig?
                } else {
                    null
                }
                // A config mode of 1 stays 1, and 0 or a missing config gives 0; any other value
                // passes through unchanged, so 5 reaches create as 5.
                var operatingMode: Int
                if (config != null) {
                    operatingMode = config.operatingMode
                    if (operatingMode == 1) {
                        operatingMode = 1
                    } else if (operatingMode != 0) {
                        if (operatingMode == 0 || operatingMode == 1) {
                            Log.e("CXCP", "Custom operating mode $operatingMode conflicts with standard modes")
                            throw IllegalArgumentException("kotlin.Unit")
                        }
                    } else {
                        operatingMode = 0
                    }
                } else {
                    operatingMode = 0
                }
                reversedPaths.create(
                    operatingMode,
                    config,
                    false,
                    transitionPaths,
                    null,
                    pathsHolder.sessionParameters.value as Map<*, *>,
                    pathsHolder.streamParameters.value as Map<*, *>
                )
            }
        }
    }
}
