/*
 * Plays MainActivity through GameDriver, with SoundPoolRecorder standing in for the sound player.
 * It checks the ready screen and start button, the jump sound, and game over after a fall followed
 * by a new run. It checks the continue and new-run flow with a stored checkpoint, that the wallet
 * and checkpoint are committed on pause and restored, and that the sound pool is released when the
 * activity ends. The language prompt is skipped before each test, and the wallet preferences are
 * seeded and read directly.
 */
package de.telbetec.adventures

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = [SoundPoolRecorder::class])
class MainActivityTest {
    private lateinit var game: GameDriver
    private val wallet = GameDriver.preferences("adventures_wallet_v1")
    /**
     * Each built SoundPool is added to the recorder's list, so the last one belongs to the newest
     * activity.
     */
    private val sounds get() = SoundPoolRecorder.pools.last()

    @Before
    fun skipLanguagePrompt() = GameDriver.skipLanguagePrompt()

    @After
    fun finish() = game.finish()

    /**
     * Reads the distance text ending in " m" and drops the grouping commas, so "1,000 m" becomes
     * 1000.
     */
    private fun meters() = game.texts().first { it.endsWith(" m") }.removeSuffix(" m").replace(",", "").toLong()

    @Test
    fun readyScreenShowsAndStartButtonStartsTheRun() {
        game = GameDriver()
        val ready = game.texts()
        listOf("Adventures", "Run, jump and collect coins!", "Start", "0 m", "Speed: 1.00x", "Points: 0", "Coins: 0")
            .forEach { assertTrue("$it in $ready", it in ready) }
        assertTrue(ready.any { it.startsWith("Tap to jump") })

        game.tap(480f, 360f)
        game.waitSeconds(1.0)

        assertFalse("Start" in game.texts())
        assertTrue(meters() > 0)
    }

    @Test
    fun aPressDuringTheRunJumpsWithItsSound() {
        game = GameDriver()
        game.tap(480f, 360f)
        game.waitSeconds(0.3)
        // The start tap alone plays no jump sound.
        assertFalse(sounds.wasResourcePlayed(R.raw.sfx_jump))

        game.tap(480f, 300f)
        game.waitSeconds(0.3)

        assertTrue(sounds.wasResourcePlayed(R.raw.sfx_jump))
    }

    @Test
    fun aFallEndsTheRunWithSoundsAndResultAndAPressStartsANewOne() {
        game = GameDriver()
        game.tap(480f, 360f)
        // Five seconds without a jump are enough for the runner to fall and end the run.
        game.waitSeconds(5.0)

        val result = game.texts()
        listOf("Game over", "Points", "Coins", "New run", "Settings").forEach { assertTrue("$it in $result", it in result) }
        assertTrue(result.any { it.startsWith("Distance: ") })
        // The fall plays both the damage and the game-over sound.
        assertTrue(sounds.wasResourcePlayed(R.raw.sfx_damage))
        assertTrue(sounds.wasResourcePlayed(R.raw.sfx_game_over))

        // A press on the result starts a new run, which then stands near zero meters.
        game.tap(100f, 100f)
        game.waitSeconds(0.5)
        assertFalse("Game over" in game.texts())
        assertTrue(meters() in 1..20)
    }

    @Test
    fun aStoredCheckpointOffersContinueAndANewRunAsksFirst() {
        // A checkpoint stored before launch makes the ready screen offer Continue.
        wallet.edit().putLong("checkpoint_meters", 1000L).commit()
        game = GameDriver()
        assertTrue("Continue at 1,000 m" in game.texts())

        // This tap asks for a new run. Back and the first dialog button both close the question
        // and keep the checkpoint.
        game.tap(480f, 414f)
        assertTrue("Start a new run?" in game.texts())
        game.back()
        assertFalse("Start a new run?" in game.texts())
        game.tap(480f, 414f)
        game.tap(380f, 328f)
        assertFalse("Start a new run?" in game.texts())
        assertTrue("Continue at 1,000 m" in game.texts())

        game.tap(480f, 352f)
        game.waitSeconds(0.5)
        assertTrue(meters() >= 1000)
        // A restart after continuing brings the ready screen back, so the new-run path can be
        // tested.
        game.restart()

        game.tap(480f, 414f)
        // The second dialog button confirms: the run starts from zero and the stored checkpoint is
        // reset to 0.
        game.tap(580f, 328f)
        game.waitSeconds(0.5)
        assertFalse("Start a new run?" in game.texts())
        assertTrue(meters() in 1..20)
        assertEquals(0L, wallet.getLong("checkpoint_meters", -1L))
    }

    @Test
    fun progressIsCommittedOnPauseAndRestoredOnRestart() {
        wallet.edit().putLong("checkpoint_meters", 2000L).putLong("coins_long", 42L).commit()
        game = GameDriver()
        game.tap(480f, 352f)
        game.waitSeconds(0.5)
        // Clearing the preferences during the run proves the restored values are written again
        // when the activity pauses, not taken from the seed.
        wallet.edit().clear().commit()

        game.restart()

        assertEquals(2000L, wallet.getLong("checkpoint_meters", 0L))
        assertEquals(42L, wallet.getLong("coins_long", 0L))
        assertTrue("Continue at 2,000 m" in game.texts())
        assertTrue("Coins: 42" in game.texts())
    }

    @Test
    fun theSoundPlayerIsReleasedWhenTheGameLeavesTheScreen() {
        game = GameDriver()
        val pool = sounds
        assertFalse(pool.released)
        // Finishing destroys the activity, which must release its pool.
        game.finish()
        assertTrue(pool.released)
        // A new driver gives the @After finish a live activity to end.
        game = GameDriver()
    }
}
