/*
 * Player sprite frames with an anchor point and a default draw size of 48 by 60.
 */
package de.telbetec.adventures.graphics

data class PlayerVisualDefinition(
    val frames: List<SpriteFrame>,
    val anchorX: Float,
    val anchorY: Float,
    val destinationWidth: Float = 48f,
    val destinationHeight: Float = 60f,
)
