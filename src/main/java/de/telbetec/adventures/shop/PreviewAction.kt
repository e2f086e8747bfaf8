/*
 * Variants for a preview action: ignore it, report insufficient funds, or request purchase or
 * activation of a product id.
 */
package de.telbetec.adventures.shop

sealed interface PreviewAction {
    data object Ignored : PreviewAction
    data object InsufficientFunds : PreviewAction
    data class ConfirmPurchase(val productId: String) : PreviewAction
    data class ActivateOwned(val productId: String) : PreviewAction
}
