/*
 * Says where a product's preview is shown: in the world, on the player or in the UI.
 */
package de.telbetec.adventures.shop

enum class CosmeticPreviewKind { WORLD, PLAYER, UI }
