package app.audio3

import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import java.util.concurrent.atomic.AtomicBoolean

internal class AudioExtractTask(
    @JvmField val result: FlutterResult
) {
    var job: AudioExtractJob? = null
    @JvmField val canceled: AtomicBoolean = AtomicBoolean(false)

    /**
     * AtomicBoolean compares by identity, so two distinct tasks are equal only when they share one
     * canceled instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioExtractTask) return false
        return job == other.job && result == other.result && canceled == other.canceled
    }

    override fun hashCode(): Int {
        var hash = job?.hashCode() ?: 0
        hash = hash * 31 + result.hashCode()
        return hash * 31 + canceled.hashCode()
    }

    override fun toString(): String =
        "AudioExtractTask(job=$job, result=$result, canceled=$canceled)"
}
