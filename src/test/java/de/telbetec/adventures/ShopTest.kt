/*
 * Checks the cosmetic shop reached from the pause menu. Categories and arrows browse the prices.
 * Buying with enough coins pays, marks the item owned and active, stores it and changes the drawn
 * world. Too few coins buy nothing, and an owned item activates without payment. openShop seeds
 * coins and owned ids before launch, then starts a run, pauses and taps the shop entry.
 */
package de.telbetec.adventures

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class ShopTest {
    private lateinit var game: GameDriver
    private val wallet = GameDriver.preferences("adventures_wallet_v1")

    @After
    fun finish() = game.finish()

    private fun openShop(coins: Long, ownedIds: String = "") {
        GameDriver.skipLanguagePrompt()
        // ownedIds is written as the app stores it, like the "11:player_hero" seed below, and an
        // empty string owns nothing.
        wallet.edit().putLong("coins_long", coins).putString("cosmetics_owned_ids", ownedIds).commit()
        game = GameDriver()
        game.tap(480f, 360f)
        game.pause()
        game.tap(480f, 420f)
    }

    @Test
    fun categoriesAndArrowsBrowseTheProducts() {
        openShop(coins = 0)
        // The arrows at the sides step through the products and the tabs at the top switch
        // category. Each check reads a price from the drawn texts.
        game.tap(730f, 280f)
        assertTrue("200" in game.texts())
        game.tap(230f, 280f)
        game.tap(230f, 280f)
        assertTrue("400" in game.texts())
        game.tap(480f, 104f)
        game.tap(730f, 280f)
        assertTrue("100" in game.texts())
        game.tap(590f, 104f)
        game.tap(230f, 280f)
        assertTrue("300" in game.texts())
    }

    @Test
    fun buyingPaysActivatesStoresAndChangesTheWorld() {
        openShop(coins = 500)
        game.tap(730f, 280f)
        game.tap(480f, 290f)
        assertTrue("Buy Night?" in game.texts())
        // Confirming spends the 200 that Night costs, so 500 coins become 300.
        game.tap(580f, 328f)

        assertFalse("Buy Night?" in game.texts())
        assertTrue("Coins: 300" in game.texts())
        assertEquals(300L, wallet.getLong("coins_long", 0L))
        assertTrue("world_night" in wallet.getString("cosmetics_owned_ids", "")!!)
        assertEquals("world_night", wallet.getString("cosmetics_active_game_theme", null))
        game.back()
        // Back leaves the shop and the Continue tap resumes the run, so the world is drawn with
        // the night background.
        game.tap(480f, 358f)
        assertTrue(game.drawnImages().contains("runner_background_night"))

        // After a restart the owned and active theme are read back from storage.
        game.restart()
        assertTrue("Coins: 300" in game.texts())
        assertTrue(game.drawnImages().contains("runner_background_night"))
    }

    @Test
    fun tooFewCoinsBuyNothing() {
        openShop(coins = 100)
        game.tap(730f, 280f)
        game.tap(480f, 290f)

        // With only 100 coins no purchase question opens, and no coins are taken and no id is
        // stored.
        assertFalse("Buy Night?" in game.texts())
        assertTrue("Coins: 100" in game.texts())
        assertEquals("", wallet.getString("cosmetics_owned_ids", ""))
    }

    @Test
    fun anOwnedProductIsActivatedWithoutPaying() {
        // Hero dog is already owned, so the tap activates it with no question and no payment.
        openShop(coins = 50, ownedIds = "11:player_hero")
        game.tap(480f, 104f)
        game.tap(230f, 280f)
        game.tap(480f, 290f)

        assertFalse("Buy Hero dog?" in game.texts())
        assertEquals("player_hero", wallet.getString("cosmetics_active_player_skin", null))
        assertEquals(50L, wallet.getLong("coins_long", 0L))
        game.back()
        game.tap(480f, 358f)
        assertTrue(game.drawnImages().contains("dog_hero_sheet"))

        // Every pose is cut from the sheet's row of dogs, the falling one after a jump too.
        val running = heroRows()
        game.tap(480f, 360f)
        // Twenty frames after the jump tap the dog is in the air.
        game.frames(20)
        val falling = heroRows()
        // The rows cut for the falling frame must overlap the running frame's rows, so both come
        // from the same row of the sheet.
        assertTrue("$falling outside $running", falling.first < running.last && falling.last > running.first)
    }

    /** The rows of the hero sheet that the player's frame is cut from, as the canvas recorded it. */
    private fun heroRows(): IntRange {
        val drawn = game.drawnImages().lines().single { "dog_hero_sheet" in it }
        // Takes the top and bottom of the source rectangle from the canvas description.
        val (top, bottom) = Regex("""taken from Rect\(-?\d+, (-?\d+) - -?\d+, (-?\d+)\)""").find(drawn)!!.destructured
        return top.toInt()..bottom.toInt()
    }
}
