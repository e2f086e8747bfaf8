/*
 * Lists three overlay layers: pause, shop and purchase confirmation.
 */
package de.telbetec.adventures.shop

enum class OverlayLayer {
    PAUSE,
    SHOP,
    PURCHASE_CONFIRM
}
