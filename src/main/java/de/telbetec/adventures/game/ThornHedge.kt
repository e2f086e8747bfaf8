package de.telbetec.adventures.game

/**
 * A hedge of thorns standing on a platform; x and y are its top-left corner. Touching it ends the
 * run unless a star is active.
 */
data class ThornHedge(
    val x: Float,
    val y: Float,
) {
    val width = GameRules.HEDGE_WIDTH
    val height = GameRules.HEDGE_HEIGHT
    val right get() = x + width
}
