/*
 * Mutable runner state: player body, phase flags, score counters and the seconds left on star,
 * wings and hourglass effects.
 */
package de.telbetec.adventures.game

data class RunnerState(
    val player: Body,
    var grounded: Boolean = true,
    var ready: Boolean = true,
    var gameOver: Boolean = false,
    var paused: Boolean = false,
    var bonusPoints: Long = 0,
    var coinsCollected: Int = 0,
    var coinsLost: Int = 0,
    var starRemaining: Float = 0f,
    var wingsRemaining: Float = 0f,
    var hourglassRemaining: Float = 0f,
    var extraJumpUsed: Boolean = false,
)
