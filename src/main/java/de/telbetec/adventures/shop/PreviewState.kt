/*
 * Four states a preview shows: price, owned, active, or insufficient-funds flash.
 */
package de.telbetec.adventures.shop

enum class PreviewState {
    PRICE,
    OWNED,
    ACTIVE,
    INSUFFICIENT_FLASH
}
