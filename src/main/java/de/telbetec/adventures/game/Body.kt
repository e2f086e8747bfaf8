/*
 * Holds a moving rectangle's position, vertical velocity and fixed size.
 */
package de.telbetec.adventures.game

data class Body(
    var x: Float,
    var y: Float,
    var velocityY: Float = 0f,
    val width: Float,
    val height: Float
)
