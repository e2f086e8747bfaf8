/*
 * Stores a checkpoint's x position, ground top and meter count.
 */
package de.telbetec.adventures.game

data class CheckpointFlag(
    val x: Float,
    val groundTop: Float,
    val meters: Long,
)
