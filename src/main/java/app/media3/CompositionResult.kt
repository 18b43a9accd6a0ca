package app.media3

import D2.o_2

/** A render's composition and the audio files made for it, deleted once its export ends. */
data class CompositionResult(val composition: o_2, val audioItems: List<*>)
