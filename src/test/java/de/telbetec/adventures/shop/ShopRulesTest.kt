/*
 * Tests the cosmetic shop end to end: buying and activating products with CosmeticShop, loading
 * and saving snapshots with CosmeticPreferences, turning a loadout into asset keys with
 * AdventureVisualCatalog, shop overlay navigation in ShopUiState, and the hidden test-coin panel
 * in AdventureShopSession. Two in-memory classes replace real persistence: MemoryStore can be told
 * to refuse commits, and MapBackend exposes the raw key-value map that the preferences write.
 */
package de.telbetec.adventures.shop

import de.telbetec.adventures.game.AdventuresEngine
import de.telbetec.adventures.graphics.AdventureVisualCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ShopRulesTest {
    /**
     * One built-in catalog is shared by every test, so prices and product order come from it.
     */
    private val catalog = CosmeticCatalog.builtIn()

    /**
     * load returns the last accepted snapshot; commit replaces it only while accepts is true, so
     * setting accepts to false makes every write fail.
     */
    private class MemoryStore(var saved: CosmeticSnapshot, var accepts: Boolean = true) : CosmeticStore {
        override fun load() = saved
        override fun commit(snapshot: CosmeticSnapshot) = accepts.also { if (it) saved = snapshot }
    }

    /**
     * replaceAll clears the map before writing, so any key the preferences leave out of a commit
     * is lost.
     */
    private class MapBackend(val values: MutableMap<String, Any?> = mutableMapOf()) : CosmeticPreferencesBackend {
        override fun readAll() = values.toMap()
        override fun replaceAll(values: Map<String, Any?>) = true.also { this.values.clear(); this.values += values }
    }

    @Test
    fun aPurchasePaysOwnsActivatesAndStoresOrChangesNothing() {
        val store = MemoryStore(CosmeticSnapshot.standard(walletCoins = 500))
        val shop = CosmeticShop(catalog, store)
        // The cast fails the test if the result is not Purchased; the wallet drops from 500 to
        // 300.
        val bought = shop.confirmPurchase(CosmeticIds.WORLD_NIGHT) as PurchaseResult.Purchased
        assertEquals(300L, bought.snapshot.walletCoins)
        assertEquals(CosmeticIds.WORLD_NIGHT, store.saved.loadout.gameThemeId)
        assertTrue(CosmeticIds.WORLD_NIGHT in store.saved.inventory.ownedIds)
        assertTrue(shop.confirmPurchase(CosmeticIds.WORLD_NIGHT) is PurchaseResult.AlreadyOwned)
        // The 300 coins left are not enough for the candy world.
        assertEquals(PurchaseResult.InsufficientFunds, shop.confirmPurchase(CosmeticIds.WORLD_CANDY))
        assertEquals(PurchaseResult.UnknownProduct, shop.confirmPurchase("world_moon"))

        // The store now refuses the commit, so the shop must keep its previous snapshot: still 300
        // coins and no hero skin.
        store.accepts = false
        assertEquals(PurchaseResult.PersistenceFailed, shop.confirmPurchase(CosmeticIds.PLAYER_HERO))
        assertEquals(300L, shop.snapshot.walletCoins)
        assertFalse(CosmeticIds.PLAYER_HERO in shop.snapshot.inventory.ownedIds)
    }

    @Test
    fun onlyOwnedProductsAreActivated() {
        // Only the city UI is owned; the candy UI is not.
        val owned = CosmeticSnapshot.standard().copy(inventory = CosmeticInventory(setOf(CosmeticIds.UI_CITY)))
        val store = MemoryStore(owned)
        val shop = CosmeticShop(catalog, store)
        assertEquals(ActivationResult.NotOwned, shop.activateOwned(CosmeticIds.UI_CANDY))
        assertTrue(shop.activateOwned(CosmeticIds.UI_CITY) is ActivationResult.Activated)
        assertEquals(CosmeticIds.UI_CITY, store.saved.loadout.uiThemeId)
        assertTrue(shop.activateOwned(CosmeticIds.UI_CITY) is ActivationResult.AlreadyActive)
    }

    @Test
    fun storedValuesAreNormalizedAndRoundTripThroughPreferences() {
        // Coins are stored as an Int but load as a Long. The game theme slot holds a player skin
        // id, and no owned ids are stored.
        val backend = MapBackend(mutableMapOf("coins" to 250, "runner_speed_tenths_v1" to 15,
            "cosmetics_active_game_theme" to "player_hero", "cosmetics_active_ui_theme" to CosmeticIds.UI_CANDY))
        val preferences = CosmeticPreferences(backend, catalog)
        val loaded = preferences.load()
        assertEquals(250L, loaded.walletCoins)
        // The loaded loadout equals the standard one, so neither stored theme id is kept.
        assertEquals(CosmeticSnapshot.standard(250).loadout, loaded.loadout)

        // A negative wallet is allowed in the snapshot but loads back as 0 coins.
        val changed = loaded.copy(walletCoins = -5, inventory = CosmeticInventory(setOf(CosmeticIds.PLAYER_HERO)))
        assertTrue(preferences.commit(changed.copy(loadout = changed.loadout.withActive(CosmeticCategory.PLAYER_SKIN, CosmeticIds.PLAYER_HERO))))
        // The unrelated runner speed key survives the commit even though MapBackend replaces the
        // whole map.
        assertEquals(15, backend.values["runner_speed_tenths_v1"])
        val reloaded = preferences.load()
        assertEquals(0L, reloaded.walletCoins)
        assertEquals(CosmeticIds.PLAYER_HERO, reloaded.loadout.playerSkinId)
        // Owned ids are length-prefixed: "3:abc" gives abc and "2:xy" gives xy. The rest, starting
        // with "Z", adds no id.
        assertEquals(setOf("abc", "xy"), CosmeticPreferencesCodec.deserializeOwnedIds("3:abc2:xyZ9:x"))
    }

    @Test
    fun eachChosenProductPutsItsAssetsInTheSlotsTheGameDraws() {
        val visuals = AdventureVisualCatalog(catalog)
        val standard = visuals.resolve(CosmeticSnapshot.standard().loadout)
        // The standard world reuses ground_tile for floating ground. The standard UI has no button
        // asset.
        assertEquals("ground_tile", standard.world.floatingGroundKey)
        assertEquals("cat_patrol_sheet", standard.world.catSheetKey)
        assertEquals("ground_tile", standard.ui.textureKey)
        assertNull(standard.ui.buttonKey)
        assertEquals("coin_points", standard.ui.pickupPointsKey)

        val chosen = visuals.resolve(CosmeticLoadout(CosmeticIds.WORLD_CANDY, CosmeticIds.PLAYER_HERO, CosmeticIds.UI_CANDY))
        with(chosen.world) {
            assertEquals(listOf("candy_background", "candy_ground", "candy_chocolate", "candy_fork", "candy_checkpoint"),
                listOf(backgroundKey, groundKey, floatingGroundKey, thornKey, checkpointKey))
            assertEquals("cat_hero_sheet", catSheetKey)
        }
        assertEquals("dog_hero_sheet", chosen.player.sheetKey)
        with(chosen.ui) {
            assertEquals(listOf("candy_ground", "candy_ui_button", "candy_points", "candy_minus", "candy_star", "candy_wings", "candy_hourglass"),
                listOf(textureKey, buttonKey, pickupPointsKey, pickupMinusKey, pickupStarKey, pickupWingsKey, pickupHourglassKey))
            assertTrue(isCandy)
        }

        // World and UI themes resolve separately: the ground tint comes from the night world,
        // while the border colour and the button come from the city UI.
        val night = visuals.resolve(CosmeticLoadout(CosmeticIds.WORLD_CHRISTMAS_NIGHT, CosmeticIds.PLAYER_STANDARD, CosmeticIds.UI_CITY))
        assertEquals(0xffadbbd4.toInt(), night.world.groundTintArgb)
        assertEquals(0xff8394a5.toInt(), night.ui.palette.borderArgb)
        assertEquals("city_ui_button", night.ui.buttonKey)
    }

    @Test
    fun theShopBrowsesInCirclesFlashesBrieflyAndStepsBack() {
        val state = ShopUiState.fromCatalog(catalog)
        state.openShop()
        // Stepping back from the first product wraps to the last one, the candy world.
        state.previousProduct()
        assertEquals(CosmeticIds.WORLD_CANDY, state.selectedProductId())
        val candy = catalog.requireProduct(CosmeticIds.WORLD_CANDY)
        // The flash begins at the tap at 1,000 ms. It still shows 649 ms later and gives way to
        // the price at 650 ms.
        assertEquals(PreviewAction.InsufficientFunds, state.tapPreview(candy, CosmeticSnapshot.standard(100), 1_000L))
        assertEquals(PreviewState.INSUFFICIENT_FLASH, state.previewState(candy, nowMillis = 1_649L))
        assertEquals(PreviewState.PRICE, state.previewState(candy, nowMillis = 1_650L))

        // With 400 coins the tap opens the confirm layer. Each back press then closes one layer:
        // confirm to shop, then shop to pause.
        state.tapPreview(candy, CosmeticSnapshot.standard(400), 2_000L)
        assertEquals(OverlayLayer.PURCHASE_CONFIRM, state.layer)
        state.handleBack()
        assertEquals(OverlayLayer.SHOP, state.layer)
        state.handleBack()
        assertEquals(OverlayLayer.PAUSE, state.layer)
    }

    @Test
    fun fiveQuickWalletTapsOpenTheTestCoinPanelOnlyWhenTheToolsAreOn() {
        fun session(tools: Boolean): Pair<AdventureShopSession, AdventuresEngine> {
            // onTap and then pause leave the engine paused before the session is built.
            val engine = AdventuresEngine(seed = 1L).apply { onTap(); pause() }
            val shop = CosmeticShop(catalog, MemoryStore(CosmeticSnapshot.standard()))
            return AdventureShopSession(engine, catalog, shop, testToolsEnabled = tools) to engine
        }
        val (off, _) = session(tools = false)
        // Five taps 100 ms apart do nothing while the test tools are off.
        repeat(5) { off.tapWalletForTesting(it * 100L) }
        assertFalse(off.testCoinsVisible)

        val (on, engine) = session(tools = true)
        // The 2,100 ms gap after the first two taps resets the count. The four taps from 2,200 to
        // 2,500 ms are not yet enough.
        listOf(0L, 100L, 2_200L, 2_300L, 2_400L, 2_500L).forEach { on.tapWalletForTesting(it) }
        assertFalse(on.testCoinsVisible)
        on.tapWalletForTesting(2_600L)
        assertTrue(on.testCoinsVisible)
        // 500 coins are refused and 1,000 are accepted. The accepted coins reach both the engine
        // wallet and the shop snapshot.
        assertFalse(on.addTestCoins(500L))
        assertTrue(on.addTestCoins(1_000L))
        assertEquals(1_000L, engine.walletCoins)
        assertEquals(1_000L, on.shop.snapshot.walletCoins)
    }
}
