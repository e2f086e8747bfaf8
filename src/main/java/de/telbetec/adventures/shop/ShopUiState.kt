/*
 * Tracks the state of a cosmetics shop overlay: which layer is showing (pause, shop or purchase
 * confirm), the selected category and product index, the last snapshot of wallet and inventory,
 * and a short insufficient-funds flash. A tap on a preview returns a PreviewAction that tells the
 * caller to activate an owned item, confirm a purchase or reject it. The caller then reports the
 * outcome through purchaseSucceeded or purchaseFailed, and both return to the shop layer.
 * previewState reads the same fields to choose how each product card is drawn.
 */
package de.telbetec.adventures.shop

class ShopUiState(
    private val productIdsByCategory: Map<CosmeticCategory, List<String>>,
    initialSnapshot: CosmeticSnapshot = CosmeticSnapshot.standard(),
) {
    /**
     * Each category keeps its own index, starting at 0, so switching back to a category restores
     * its earlier position.
     */
    private val selectedIndices = CosmeticCategory.entries.associateWith { 0 }.toMutableMap()
    private var insufficientProductId: String? = null
    /**
     * A deadline of Long.MIN_VALUE makes the nowMillis check in previewState false, so nothing
     * flashes before the first rejection.
     */
    private var insufficientUntilMillis: Long = Long.MIN_VALUE

    var layer: OverlayLayer = OverlayLayer.PAUSE
        private set
    var selectedCategory: CosmeticCategory = CosmeticCategory.GAME_THEME
        private set
    var snapshot: CosmeticSnapshot = initialSnapshot
        private set
    var pendingProductId: String? = null
        private set

    fun openShop() {
        layer = OverlayLayer.SHOP
        pendingProductId = null
    }

    fun selectCategory(category: CosmeticCategory) {
        selectedCategory = category
        normalizeIndex(category)
    }

    fun selectedProductId(): String? {
        val ids = productIdsByCategory[selectedCategory].orEmpty()
        if (ids.isEmpty()) return null
        // Clamps the stored index first, so the lookup below stays within the list.
        normalizeIndex(selectedCategory)
        return ids[selectedIndices.getValue(selectedCategory)]
    }

    fun previousProduct() = moveSelection(-1)

    fun nextProduct() = moveSelection(1)

    fun tapPreview(product: CosmeticProduct, durableSnapshot: CosmeticSnapshot, nowMillis: Long): PreviewAction {
        if (layer != OverlayLayer.SHOP) return PreviewAction.Ignored
        snapshot = durableSnapshot

        return when {
            // Ownership is checked before price, so an owned item is activated even when the
            // wallet holds too few coins.
            product.id in durableSnapshot.inventory.ownedIds -> PreviewAction.ActivateOwned(product.id)
            durableSnapshot.walletCoins >= product.price -> {
                pendingProductId = product.id
                layer = OverlayLayer.PURCHASE_CONFIRM
                PreviewAction.ConfirmPurchase(product.id)
            }

            else -> {
                pendingProductId = null
                insufficientProductId = product.id
                // For example, nowMillis 1000 gives a deadline of 1650, and the product flashes
                // while now is below 1650.
                insufficientUntilMillis = safeDeadline(nowMillis)
                layer = OverlayLayer.SHOP
                PreviewAction.InsufficientFunds
            }
        }
    }

    fun cancelPurchase() {
        pendingProductId = null
        layer = OverlayLayer.SHOP
    }

    fun purchaseSucceeded(durableSnapshot: CosmeticSnapshot) {
        snapshot = durableSnapshot
        pendingProductId = null
        insufficientProductId = null
        layer = OverlayLayer.SHOP
    }

    fun purchaseFailed(nowMillis: Long) {
        // The pending product becomes the flashing one; if nothing was pending, no card flashes.
        insufficientProductId = pendingProductId
        insufficientUntilMillis = safeDeadline(nowMillis)
        pendingProductId = null
        layer = OverlayLayer.SHOP
    }

    fun previewState(
        product: CosmeticProduct,
        durableSnapshot: CosmeticSnapshot = snapshot,
        nowMillis: Long,
    ): PreviewState = when {
        // The order matters: ACTIVE wins over OWNED, and the flash shows only for products that
        // are neither active nor owned.
        durableSnapshot.loadout.activeId(product.category) == product.id -> PreviewState.ACTIVE
        product.id in durableSnapshot.inventory.ownedIds -> PreviewState.OWNED
        product.id == insufficientProductId && nowMillis < insufficientUntilMillis ->
            PreviewState.INSUFFICIENT_FLASH

        else -> PreviewState.PRICE
    }

    fun outsideTap() = Unit

    fun handleBack() {
        // Back steps one layer outward: confirm goes to shop, shop goes to pause, and pause
        // ignores it.
        when (layer) {
            OverlayLayer.PURCHASE_CONFIRM -> cancelPurchase()
            OverlayLayer.SHOP -> layer = OverlayLayer.PAUSE
            OverlayLayer.PAUSE -> Unit
        }
    }

    /**
     * Continuing is allowed only for an explicit button press while the pause layer is showing.
     */
    fun requestContinue(fromExplicitButton: Boolean): Boolean = fromExplicitButton && layer == OverlayLayer.PAUSE

    private fun moveSelection(delta: Int) {
        val ids = productIdsByCategory[selectedCategory].orEmpty()
        if (ids.isEmpty()) {
            selectedIndices[selectedCategory] = 0
            return
        }
        val current = selectedIndices.getValue(selectedCategory).coerceIn(ids.indices)
        // floorMod wraps in both directions: with 3 ids, index 0 minus 1 gives 2, and index 2 plus
        // 1 gives 0.
        selectedIndices[selectedCategory] = Math.floorMod(current + delta, ids.size)
    }

    private fun normalizeIndex(category: CosmeticCategory) {
        val ids = productIdsByCategory[category].orEmpty()
        selectedIndices[category] = if (ids.isEmpty()) {
            0
        } else {
            selectedIndices.getValue(category).coerceIn(0, ids.lastIndex)
        }
    }

    // Saturates instead of overflowing for timestamps near Long.MAX_VALUE.
    private fun safeDeadline(nowMillis: Long): Long =
        if (nowMillis > Long.MAX_VALUE - INSUFFICIENT_FLASH_MILLIS) Long.MAX_VALUE
        else nowMillis + INSUFFICIENT_FLASH_MILLIS

    companion object {
        const val INSUFFICIENT_FLASH_MILLIS = 650L

        fun fromCatalog(
            catalog: CosmeticCatalog,
            snapshot: CosmeticSnapshot = CosmeticSnapshot.standard(),
        ): ShopUiState {
            val ids = CosmeticCategory.entries.associateWith { category ->
                catalog.products(category).map(CosmeticProduct::id)
            }
            // The snapshot is normalized against the catalog before it is stored, and the ids map
            // gets an entry for every category.
            val normalized = catalog.normalize(snapshot)
            return ShopUiState(ids, normalized)
        }
    }
}
