package app.videoclip

/** The encoder refused a render's export; [cause] is the export's own error. */
class ExportError(message: String, cause: Throwable) : Exception(message, cause)
