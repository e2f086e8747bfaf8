/*
 * Player frames, anchor and draw size, tied to a sprite sheet key.
 */
package de.telbetec.adventures.graphics

data class ResolvedPlayerSkin(
    val sheetKey: String,
    val frames: List<SpriteFrame>,
    val anchorX: Float,
    val anchorY: Float,
    val destinationWidth: Float,
    val destinationHeight: Float,
)
