package app.dispatch

class ChannelHolder(val binaryMessenger: C8.f) {

  companion object {
    /**
     * CodecInitializer(0) runs on first access only. The result is then cached, and lazy's default
     * mode synchronizes that first access.
     */
    @JvmField
    val fallback: Lazy<Any?> = lazy(CodecInitializer(0))
  }
}
