package app.audio

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

/** Looks up a string resource in the locale chosen in the app's language settings,
 *  or in the system language when that one is supported. */
object LocaleContext {

    fun getLocalizedString(context: Context, id: Int): String {
        val prefs = context.getSharedPreferences("lorlelio_locale", Context.MODE_PRIVATE)
        // Follows the system language unless the preference has been explicitly set to false.
        val useSystem = prefs.getBoolean("system", true)
        // Works on a copy, so the caller's context configuration is left unchanged.
        val config = Configuration(context.resources.configuration)
        val systemLocale: Locale = config.locales[0]
        val tag = if (useSystem) {
            // Languages outside this list fall back to English.
            when (systemLocale.language) {
                "ar", "en", "de", "id", "pt" -> systemLocale.language
                // Android reports Indonesian by its legacy code.
                "in" -> "id"
                // No usable language: fall back on the country
                "", "und" -> if (systemLocale.country in ARAB_COUNTRIES) "ar" else "en"
                else -> "en"
            }
        } else {
            // The stored tag is used as is and is not checked against the supported languages.
            prefs.getString("language", "en") ?: "en"
        }
        config.setLocale(Locale.forLanguageTag(tag))
        return context.createConfigurationContext(config).getString(id)
    }

    private val ARAB_COUNTRIES = setOf(
        "MA", "DZ", "TN", "LY", "EG", "SD", "MR", "SA", "AE",
        "BH", "KW", "OM", "QA", "YE", "JO", "PS", "LB", "SY", "IQ", "SO", "DJ", "KM"
    )
}
