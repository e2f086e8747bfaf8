package de.telbetec.adventures

import android.graphics.Bitmap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts MainActivity on a 960x540 landscape screen, replays the
 * steps of the system property "steps" and writes the screen to target/screens after each one.
 * Steps: "tap:X,Y" (pixels), "wait:SECONDS" (game time), "back", "restart". The system
 * property "coins" seeds the stored wallet before the start.
 * Not part of the normal test run: surefire picks it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameLauncher {
    @Test
    fun run() {
        val directory = File("target/screens").apply { mkdirs() }
        // Like the tests, the wallet may be seeded through the preferences the app reads.
        System.getProperty("coins")?.let {
            GameDriver.preferences("adventures_wallet_v1").edit().putLong("coins_long", it.toLong()).commit()
        }
        val game = GameDriver()
        val steps = System.getProperty("steps").orEmpty().split(' ').filter { it.isNotBlank() }
        (listOf("start") + steps).forEachIndexed { index, step ->
            val (name, argument) = (step.split(':', limit = 2) + "").let { it[0] to it[1] }
            when (name) {
                "start" -> Unit
                "tap" -> argument.split(',').map { it.toFloat() }.let { (x, y) -> game.tap(x, y) }
                "wait" -> game.waitSeconds(argument.toDouble())
                "back" -> game.back()
                "restart" -> game.restart()
                else -> error("Unknown step: $step")
            }
            val file = File(directory, "%02d-%s.png".format(index, name)).absoluteFile
            file.outputStream().use { game.screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("step $index ($step): $file")
        }
        game.finish()
    }
}
