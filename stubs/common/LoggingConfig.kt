// Stand-in for ML Kit's internal logging encoder config: the encoders of its log events.
package common

import encoders.EncoderConfig
import encoders.ObjectEncoder

class LoggingConfig {
    fun configure(config: EncoderConfig) {
        config.registerEncoder(LogEvent::class.java, ObjectEncoder { value, context ->
            context.add("settings", 1, (value as LogEvent).settings.value)
        })
        config.registerEncoder(SettingsEvent::class.java, ObjectEncoder { value, context ->
            val options = (value as SettingsEvent).options
            context.add("androidN", 1, options.androidN).add("androidM", 2, options.androidM)
        })
    }

    companion object {
        @JvmField
        val INSTANCE = LoggingConfig()

        /** The encoders are registered by configure; nothing is set up ahead. */
        @JvmStatic
        fun initialize() {
        }
    }
}
