package progress

/** A job whose progress goes to the progress stream under its [id] (a thumbnail request). */
class ProgressSource(@JvmField val id: String?)
