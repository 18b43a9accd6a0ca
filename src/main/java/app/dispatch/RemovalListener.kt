package app.dispatch

/** Names the instance manager channel on whose behalf an instance is removed. */
class RemovalListener(val channel: InstanceManagerChannel)
