/*
 * A collectible at a world point with a fixed hit radius.
 */
package de.telbetec.adventures.game

data class Pickup(val x: Float, val y: Float, val type: PickupType) {
    val radius = 17f
}
