/*
 * Text for a purchase confirmation, optionally shown with a coin image.
 */
package de.telbetec.adventures.graphics

data class PurchaseConfirmationPresentation(
    val productLabel: String,
    val priceText: String,
    val drawCoinImage: Boolean = true,
)
