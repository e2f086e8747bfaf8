package de.telbetec.adventures

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class MainActivityTest {
    private lateinit var game: GameDriver

    @After
    fun finish() = game.finish()

    @Test
    fun readyScreenShowsAndStartButtonStartsTheRun() {
        GameDriver.skipLanguagePrompt()
        game = GameDriver()
        val ready = game.texts()
        listOf("Adventures", "Run, jump and collect coins!", "Start", "0 m", "Points: 0", "Coins: 0")
            .forEach { assertTrue("$it in $ready", it in ready) }
        assertTrue(ready.any { it.startsWith("Tap to jump") })

        game.tap(480f, 360f)
        game.waitSeconds(1.0)

        val running = game.texts()
        assertFalse("Start" in running)
        val meters = running.first { it.endsWith(" m") }.removeSuffix(" m").toInt()
        assertTrue(running.toString(), meters > 0)
    }
}
