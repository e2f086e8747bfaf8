/*
 * Checks the pause menu during a run. Pausing freezes the distance and Continue resumes it. The
 * sound switch is stored and silences taps and jumps, and the speed choice is shown and stored.
 * Privacy and Imprint open a browser, or show a toast when none can. Settings reached from the
 * result return to it, back closes the picker and the shop layers in order, and wallet taps open
 * no test-coin panel. Every test starts with the prompt skipped, 500 stored coins and a run
 * already going.
 */
package de.telbetec.adventures

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = [SoundPoolRecorder::class])
class PauseMenuTest {
    private lateinit var game: GameDriver
    /**
     * The last pool in the list belongs to the current activity.
     */
    private val sounds get() = SoundPoolRecorder.pools.last()

    @Before
    fun startARun() {
        GameDriver.skipLanguagePrompt()
        GameDriver.preferences("adventures_wallet_v1").edit().putLong("coins_long", 500L).commit()
        game = GameDriver()
        game.tap(480f, 360f)
        game.waitSeconds(0.3)
    }

    @After
    fun finish() = game.finish()

    /**
     * Keeps the distance text whole, so two readings show whether the run moved.
     */
    private fun meters() = game.texts().first { it.endsWith(" m") }

    @Test
    fun theMenuButtonPausesAndContinueResumes() {
        game.pause()
        val paused = meters()
        listOf("Settings", "Continue", "Shop", "Language", "Privacy", "Imprint").forEach { assertTrue(it in game.texts()) }
        game.waitSeconds(0.5)
        // Half a second of frames while paused must leave the distance unchanged.
        assertEquals(paused, meters())

        game.tap(480f, 358f)
        game.waitSeconds(0.5)
        assertFalse("Continue" in game.texts())
        assertTrue(meters() != paused)
    }

    @Test
    fun soundSwitchesOffAndOnIsStoredAndSilencesTheGame() {
        game.pause()
        game.tap(320f, 174f)
        assertTrue("Sound off" in game.texts())
        // The switch writes sound_enabled = false to its own preferences file at once.
        assertFalse(GameDriver.preferences("adventures_sound_v1").getBoolean("sound_enabled", true))
        // Clears the recorded plays, so only sounds after the switch are checked.
        sounds.clearPlayed()
        game.tap(480f, 358f)
        game.tap(480f, 300f)
        game.waitSeconds(0.3)
        assertFalse(sounds.wasResourcePlayed(R.raw.sfx_ui_tap))
        assertFalse(sounds.wasResourcePlayed(R.raw.sfx_jump))

        // After a restart the stored "off" must show again, and switching back on plays the tap
        // sound.
        game.restart()
        game.tap(480f, 360f)
        game.pause()
        assertTrue("Sound off" in game.texts())
        game.tap(320f, 174f)
        assertTrue("Sound on" in game.texts())
        assertTrue(sounds.wasResourcePlayed(R.raw.sfx_ui_tap))
    }

    @Test
    fun theSpeedChoiceIsAppliedMarkedStoredAndRestored() {
        game.pause()
        // This tap picks 2.00x, stored as 20 tenths under the wallet preferences.
        game.tap(610f, 297f)
        assertTrue("Speed: 2.00x" in game.texts())
        assertEquals(20, GameDriver.preferences("adventures_wallet_v1").getInt("runner_speed_tenths_v1", 0))

        game.restart()
        assertTrue("Speed: 2.00x" in game.texts())
    }

    @Test
    fun privacyAndImprintOpenTheBrowserOrToastWhenNoneCan() {
        game.pause()
        game.tap(395f, 478f)
        // nextStartedActivity returns the intent the tap started, so its action and page link can
        // be checked.
        val privacy = shadowOf(game.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertTrue(privacy.dataString!!.contains("datenschutz"))
        game.tap(565f, 478f)
        assertTrue(shadowOf(game.activity).nextStartedActivity.dataString!!.contains("impressum"))

        // With checkActivities on, Robolectric makes startActivity fail when no activity resolves
        // the intent, so the app must show its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        game.tap(395f, 478f)
        assertNull(shadowOf(game.activity).nextStartedActivity)
        assertEquals("No browser could open the page.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsFromTheResultReturnToTheResult() {
        // Five seconds without a jump end the run.
        game.waitSeconds(5.0)
        assertTrue("Game over" in game.texts())
        // The result's Settings entry opens the menu with "Back to result", and the tap where
        // Continue sits returns to the result.
        game.tap(480f, 421f)
        assertTrue("Back to result" in game.texts())
        game.tap(480f, 358f)
        assertTrue("Game over" in game.texts())
        assertFalse("Back to result" in game.texts())
    }

    @Test
    fun backClosesTheLanguagePickerThenTheShopLayers() {
        game.pause()
        game.tap(656f, 174f)
        assertTrue("Choose your language" in game.texts())
        game.back()
        assertFalse("Choose your language" in game.texts())
        assertTrue("Continue" in game.texts())

        // Opens the shop, steps to the next product and taps it to ask for the Night purchase.
        game.tap(480f, 420f)
        game.tap(730f, 280f)
        game.tap(480f, 290f)
        assertTrue("Buy Night?" in game.texts())
        // The first back closes only the purchase question and leaves the shop open. The second
        // back leaves the shop for the menu.
        game.back()
        assertFalse("Buy Night?" in game.texts())
        assertFalse("Continue" in game.texts())
        game.back()
        assertTrue("Continue" in game.texts())
    }

    @Test
    fun walletCardTapsOpenNoTestCoinPanelInThisBuild() {
        game.pause()
        // Five taps on the wallet card still open no panel.
        repeat(5) { game.tap(589f, 237f) }
        assertFalse("Test coins" in game.texts())
    }
}
