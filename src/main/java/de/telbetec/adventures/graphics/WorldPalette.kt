/*
 * Pairs an id string with three Int tint values for world, ground and thorns.
 */
package de.telbetec.adventures.graphics

data class WorldPalette(
    val id: String,
    val worldTintArgb: Int,
    val groundTintArgb: Int,
    val thornTintArgb: Int
)
