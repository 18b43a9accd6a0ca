package app.media3

import D2.E_2
import java.io.File

/** Audio sequence built from a pre-rendered file, with the temporary file backing it. */
data class BuildResult(
    val sequence: E_2,
    val temporaryFile: File,
)
