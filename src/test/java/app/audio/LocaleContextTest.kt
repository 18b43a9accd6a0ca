/*
 * Checks how LocaleContext picks the language for a string resource. A saved choice wins. The
 * system setting falls back to English when the app has no translation for the system language.
 * With nothing saved, the SA region alone gives Arabic.
 */
package app.audio

import android.content.Context
import android.content.res.Configuration
import com.lorlelio.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleContextTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes the same preference file and keys that the language channel stores. commit makes the
     * write visible before the lookup.
     */
    private fun choose(language: String?, system: Boolean) = app.getSharedPreferences("lorlelio_locale", Context.MODE_PRIVATE)
        .edit().putString("language", language).putBoolean("system", system).commit()

    @Test
    fun theChosenLanguage() {
        choose("de", false)
        assertEquals("Kamera", LocaleContext.getLocalizedString(app, R.string.shortcut_camera))
    }

    @Test
    @Config(qualifiers = "fr")
    fun aSystemLanguageTheAppLacksGivesEnglish() {
        // The system flag overrides the saved German. The French system language has no strings of
        // its own here, so the English default comes back.
        choose("de", true)
        assertEquals("Camera", LocaleContext.getLocalizedString(app, R.string.shortcut_camera))
    }

    @Test
    fun noSystemLanguageInAnArabCountryGivesArabic() {
        // Only the region is set, with an empty language, so the Arabic result rests on the
        // country alone.
        val saudi = app.createConfigurationContext(Configuration().apply { setLocale(Locale("", "SA")) })
        assertEquals("الكاميرا", LocaleContext.getLocalizedString(saudi, R.string.shortcut_camera))
    }
}
