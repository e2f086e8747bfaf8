/*
 * Drives MainActivity through GameDriver to check the language picker. The first start asks once,
 * and the pick sets the AppCompat app locale. A failing progress save shows a toast and leaves the
 * language and the picker as they were. The settings picker closes on the current language without
 * asking, but asks before switching to another one. After each test the activity is finished and
 * the app locales are cleared, because they are process-wide and would carry into the next test.
 */
package de.telbetec.adventures

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import de.telbetec.adventures.game.AdventuresEngine
import de.telbetec.adventures.shop.AdventureShopSession
import de.telbetec.adventures.shop.CosmeticCatalog
import de.telbetec.adventures.shop.CosmeticPreferences
import de.telbetec.adventures.shop.CosmeticPreferencesBackend
import de.telbetec.adventures.shop.CosmeticShop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class LanguageTest {
    private lateinit var game: GameDriver

    @After
    fun finish() {
        game.finish()
        // An empty locale list returns the app to the default texts for the next test.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    /**
     * An empty string means no app locale is set.
     */
    private fun appLocales() = AppCompatDelegate.getApplicationLocales().toLanguageTags()

    @Test
    fun theFirstStartAsksOnceAndThePickSetsTheAppLanguage() {
        game = GameDriver()
        assertTrue("Choose your language" in game.texts())
        // The first-run picker has no Cancel, so a language must be picked.
        assertFalse("Cancel" in game.texts())

        game.tap(368f, 137f)

        assertFalse("Choose your language" in game.texts())
        // The tap chose German, so the app locale is de-DE and the choice is marked completed.
        assertEquals("de-DE", appLocales())
        assertTrue(GameDriver.preferences("adventures_language_v1").getBoolean("choice_completed", false))
        // The pick also writes the wallet, so coins_long exists afterwards.
        assertTrue(GameDriver.preferences("adventures_wallet_v1").contains("coins_long"))
        // restart applies the stored locale as Android would, so the German texts show and the
        // picker stays closed.
        game.restart()
        assertTrue("Lauf, spring und sammle Münzen!" in game.texts())
        assertFalse("Sprache wählen" in game.texts())
    }

    @Test
    fun whenSavingFailsAToastShowsAndTheLanguageStays() {
        game = GameDriver()
        val context = game.activity
        val catalog = CosmeticCatalog.builtIn()
        // replaceAll reports failure, so saving the cosmetic preferences fails before any language
        // can be applied.
        val failing = object : CosmeticPreferencesBackend {
            override fun readAll() = emptyMap<String, Any?>()
            override fun replaceAll(values: Map<String, Any?>) = false
        }
        val preferences = CosmeticPreferences(failing, catalog)
        val engine = AdventuresEngine(seed = 1L)
        val picker = LanguageChoiceUiState(LanguageMode.FIRST_RUN)
        // Calls the choice directly with Italian on a first run, so the failing preferences are
        // the ones the save goes through.
        applyLanguageChoice(
            LanguageChoiceStore(context), null, picker, context, AdventureTexts(context), preferences,
            AdventureShopSession(engine, catalog, CosmeticShop(catalog, preferences)), engine,
            GameDriver.preferences("adventures_wallet_v1"), LanguageChoice.IT, firstRun = true,
        )

        assertEquals("Progress could not be saved. The language stays.", ShadowToast.getTextOfLatestToast())
        assertEquals(LanguageMode.FIRST_RUN, picker.mode)
        // No app locale was set and the prompt still counts as unanswered, so it opens again on
        // the next start.
        assertEquals("", appLocales())
        assertFalse(GameDriver.preferences("adventures_language_v1").getBoolean("choice_completed", false))
    }

    @Test
    fun theSettingsPickerClosesOnTheCurrentLanguageAndAsksBeforeAnother() {
        // Marks the first-run choice done, so the game opens on the ready screen.
        GameDriver.skipLanguagePrompt()
        game = GameDriver()
        // Starts the run, pauses, and opens the Language entry of the menu.
        game.tap(480f, 360f)
        game.pause()
        game.tap(656f, 174f)
        // Picking the language already in use closes the picker with no question.
        game.tap(592f, 137f)
        assertFalse("Choose your language" in game.texts())

        game.tap(656f, 174f)
        // This tap also closes the picker without asking, as the next check shows.
        game.tap(480f, 421f)
        assertFalse("Choose your language" in game.texts())

        game.tap(656f, 174f)
        game.tap(592f, 196f)
        // Picking another language asks first.
        assertTrue("Change the language?" in game.texts())
        // Declining returns to the picker and leaves the app locale unset.
        game.tap(380f, 369f)
        assertTrue("Choose your language" in game.texts())
        assertEquals("", appLocales())
        game.tap(592f, 196f)
        // Confirming switches to French, as the app locale and the texts after the restart show.
        game.tap(580f, 369f)

        assertFalse("Change the language?" in game.texts())
        assertEquals("fr-FR", appLocales())
        game.restart()
        assertTrue("Cours, saute et ramasse des pièces !" in game.texts())
    }
}
