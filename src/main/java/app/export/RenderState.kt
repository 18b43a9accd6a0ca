package app.export

import app.videoclip.ClipSpec
import events.ErrorCallback

/** What a render's export takes beside its timeline: the request's [spec] and where its [progress] goes. */
class RenderState(@JvmField val spec: ClipSpec, @JvmField val progress: ErrorCallback)
