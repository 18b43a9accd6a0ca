package app.extraction

import app.audio3.AudioExtractConfig
import java.io.File

/** The audio extraction's helper. */
internal class AudioProbe {
    companion object {
        /** Removes [file], an extraction's output, unless [config] asked for that output path itself. */
        @JvmStatic
        fun cleanup(config: AudioExtractConfig, file: File) {
            if (config.outputPath == null) file.delete()
        }
    }
}
