/*
 * Keeps the player's cosmetic state in memory and changes it through the catalog and a persistent
 * store. Purchases, activations and test credits build a new snapshot, commit it, and only then
 * replace the held one, so a failed commit leaves state unchanged.
 */
package de.telbetec.adventures.shop

class CosmeticShop(
    private val catalog: CosmeticCatalog,
    private val store: CosmeticStore
) {
    var snapshot: CosmeticSnapshot = catalog.normalize(store.load())
        private set

    /**
     * This stays in memory only. The new balance is written when a later purchase, activation or
     * credit commits the whole snapshot.
     */
    fun updateWalletFromGameplay(walletCoins: Long) {
        snapshot = catalog.normalize(snapshot.copy(walletCoins = walletCoins))
    }

    internal fun creditCoinsForTesting(amount: Long): Boolean {
        // Only these two fixed amounts are accepted. Any other value returns false without
        // touching state.
        if (amount !in setOf(1_000L, 10_000L)) return false
        // Saturate at Long.MAX_VALUE instead of overflowing
        val credited = if (snapshot.walletCoins <= Long.MAX_VALUE - amount) {
            snapshot.walletCoins + amount
        } else {
            Long.MAX_VALUE
        }
        val updated = snapshot.copy(walletCoins = credited)
        if (!store.commit(updated)) return false
        snapshot = updated
        return true
    }

    fun confirmPurchase(productId: String): PurchaseResult {
        val product = catalog.product(productId) ?: return PurchaseResult.UnknownProduct
        // This is checked before the price, so an owned item is reported even when the wallet is
        // short.
        if (productId in snapshot.inventory.ownedIds) {
            return PurchaseResult.AlreadyOwned(snapshot)
        }
        if (snapshot.walletCoins < product.price) return PurchaseResult.InsufficientFunds

        // Deducts the price, adds the id and equips it in its category in one step, e.g. 500 coins
        // and price 300 leave 200.
        val purchased = catalog.normalize(
            snapshot.copy(
                walletCoins = snapshot.walletCoins - product.price,
                inventory = CosmeticInventory(snapshot.inventory.ownedIds + productId),
                loadout = snapshot.loadout.withActive(product.category, productId)
            )
        )
        if (!store.commit(purchased)) return PurchaseResult.PersistenceFailed
        snapshot = purchased
        return PurchaseResult.Purchased(purchased)
    }

    fun activateOwned(productId: String): ActivationResult {
        val product = catalog.product(productId) ?: return ActivationResult.UnknownProduct
        if (productId !in snapshot.inventory.ownedIds) return ActivationResult.NotOwned
        if (snapshot.loadout.activeId(product.category) == productId) {
            return ActivationResult.AlreadyActive(snapshot)
        }

        val activated = catalog.normalize(
            snapshot.copy(loadout = snapshot.loadout.withActive(product.category, productId))
        )
        if (!store.commit(activated)) return ActivationResult.PersistenceFailed
        snapshot = activated
        return ActivationResult.Activated(activated)
    }
}
