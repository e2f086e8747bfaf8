/*
 * Coordinates the cosmetic shop overlay between the gameplay engine, the shop's stored state and
 * the UI state. Before most shop actions it copies the engine's wallet coins into the shop. After
 * a committed purchase or test credit, it writes the shop balance back into the engine, so both
 * balances stay in step. The overlay is reached either from pause or from the game-over result,
 * and openedFromResult decides whether leaving resumes play or returns to the result. A flag-gated
 * hidden panel credits fixed test amounts.
 */
package de.telbetec.adventures.shop

import de.telbetec.adventures.game.AdventuresEngine

class AdventureShopSession(
    private val engine: AdventuresEngine,
    private val catalog: CosmeticCatalog,
    val shop: CosmeticShop,
    private val testToolsEnabled: Boolean = false,
) {
    /**
     * Rebuilt from catalog and current snapshot on every reset, so selection and layer start
     * fresh.
     */
    var uiState: ShopUiState = ShopUiState.fromCatalog(catalog, shop.snapshot)
        private set
    var openedFromResult = false
        private set
    var testCoinsVisible = false
        private set
    /**
     * Hidden-gesture tap count and time of the previous tap; closeTestCoins clears both.
     */
    private var walletTapCount = 0
    private var lastWalletTapMillis: Long? = null

    val selectedProduct: CosmeticProduct?
        get() = uiState.selectedProductId()?.let(catalog::product)

    fun resetPauseOverlay() {
        closeTestCoins()
        openedFromResult = false
        shop.updateWalletFromGameplay(engine.walletCoins)
        uiState = ShopUiState.fromCatalog(catalog, shop.snapshot)
    }

    fun openFromResult(): Boolean {
        // Only a finished game may open the shop from the result; otherwise nothing changes.
        if (!engine.state.gameOver) return false
        resetPauseOverlay()
        openedFromResult = true
        return true
    }

    fun requestReturnToResult(): Boolean {
        // Succeeds only for a result-opened overlay whose UI state accepts the explicit continue.
        if (!openedFromResult || !uiState.requestContinue(fromExplicitButton = true)) return false
        openedFromResult = false
        return true
    }

    fun openShop() {
        closeTestCoins()
        // The test panel closes even when opening is refused, which happens unless the game is
        // paused or the overlay came from the result.
        if (!engine.state.paused && !openedFromResult) return
        shop.updateWalletFromGameplay(engine.walletCoins)
        uiState.openShop()
    }

    fun tapSelectedPreview(nowMillis: Long): PreviewAction {
        val product = selectedProduct ?: return PreviewAction.Ignored
        shop.updateWalletFromGameplay(engine.walletCoins)
        val action = uiState.tapPreview(product, shop.snapshot, nowMillis)
        // Only an ActivateOwned tap activates; NotOwned and UnknownProduct leave the UI as it is.
        if (action is PreviewAction.ActivateOwned) {
            when (val result = shop.activateOwned(action.productId)) {
                is ActivationResult.Activated,
                is ActivationResult.AlreadyActive -> uiState.purchaseSucceeded(shop.snapshot)
                ActivationResult.PersistenceFailed -> uiState.purchaseFailed(nowMillis)
                ActivationResult.NotOwned,
                ActivationResult.UnknownProduct -> Unit
            }
        }
        return action
    }

    fun cancelPurchase() {
        uiState.cancelPurchase()
    }

    fun confirmPurchase(nowMillis: Long): PurchaseResult? {
        // Returns null unless the confirm dialog is shown with a pending product.
        if (uiState.layer != OverlayLayer.PURCHASE_CONFIRM) return null
        val productId = uiState.pendingProductId ?: return null
        return when (val result = shop.confirmPurchase(productId)) {
            is PurchaseResult.Purchased -> {
                // The engine takes the charged balance, so gameplay cannot spend coins the shop
                // already deducted.
                engine.applyCommittedWalletBalance(result.snapshot.walletCoins)
                uiState.purchaseSucceeded(result.snapshot)
                result
            }
            is PurchaseResult.AlreadyOwned -> {
                // Already owned counts as success once it is activated; the engine balance keeps in
                // step with the shop either way.
                val activation = shop.activateOwned(productId)
                engine.applyCommittedWalletBalance(shop.snapshot.walletCoins)
                if (activation == ActivationResult.PersistenceFailed) uiState.purchaseFailed(nowMillis)
                else uiState.purchaseSucceeded(shop.snapshot)
                result
            }
            PurchaseResult.InsufficientFunds,
            PurchaseResult.PersistenceFailed,
            PurchaseResult.UnknownProduct -> {
                uiState.purchaseFailed(nowMillis)
                result
            }
        }
    }

    fun requestContinue(): Boolean {
        // A result-opened overlay never resumes play; requestReturnToResult handles that path.
        if (openedFromResult || !uiState.requestContinue(fromExplicitButton = true)) return false
        engine.resume()
        return true
    }

    fun handleBack() {
        // Back closes the test panel before any overlay layer.
        if (testCoinsVisible) {
            closeTestCoins()
            return
        }
        uiState.handleBack()
    }

    // Five wallet taps, each within 2 s of the previous one, reveal the test-coin panel.
    fun tapWalletForTesting(nowMillis: Long) {
        if (!testToolsEnabled || !engine.state.paused || uiState.layer != OverlayLayer.PAUSE) return
        val lastTap = lastWalletTapMillis
        // Taps at 0, 1500, 3000, 4900 and 6500 ms reveal the panel; a gap over 2000 ms or a clock
        // going backwards restarts the count at one.
        if (lastTap == null || nowMillis < lastTap || nowMillis - lastTap > 2_000L) walletTapCount = 0
        lastWalletTapMillis = nowMillis
        walletTapCount += 1
        if (walletTapCount >= 5) {
            testCoinsVisible = true
            walletTapCount = 0
        }
    }

    // Only the fixed test amounts offered by the panel are accepted.
    fun addTestCoins(amount: Long): Boolean {
        if (!testToolsEnabled || !testCoinsVisible || !engine.state.paused || uiState.layer != OverlayLayer.PAUSE) return false
        // Any amount other than 1,000 or 10,000 is rejected.
        if (amount !in setOf(1_000L, 10_000L)) return false
        // Syncing first makes the credit build on the current gameplay balance; the engine is
        // updated only when the credit succeeds.
        shop.updateWalletFromGameplay(engine.walletCoins)
        if (!shop.creditCoinsForTesting(amount)) return false
        engine.applyCommittedWalletBalance(shop.snapshot.walletCoins)
        return true
    }

    fun closeTestCoins() {
        testCoinsVisible = false
        walletTapCount = 0
        lastWalletTapMillis = null
    }

    fun previewLoadout(): CosmeticLoadout {
        // Without a selection this is the owned loadout; otherwise the selected product is shown
        // active in its category without changing the shop.
        val product = selectedProduct ?: return shop.snapshot.loadout
        return shop.snapshot.loadout.withActive(product.category, product.id)
    }
}
