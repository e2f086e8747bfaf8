/*
 * These are the outcomes of confirmPurchase. Purchased and AlreadyOwned carry the resulting
 * snapshot, and PersistenceFailed means the shop kept its previous snapshot.
 */
package de.telbetec.adventures.shop

sealed interface PurchaseResult {
    data class Purchased(val snapshot: CosmeticSnapshot) : PurchaseResult
    data class AlreadyOwned(val snapshot: CosmeticSnapshot) : PurchaseResult
    data object InsufficientFunds : PurchaseResult
    data object UnknownProduct : PurchaseResult
    data object PersistenceFailed : PurchaseResult
}
