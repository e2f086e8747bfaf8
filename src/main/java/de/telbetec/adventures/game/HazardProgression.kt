/*
 * Converts world x into metres past the player start, then turns that into hazard odds that grow
 * linearly and stop at a cap.
 */
package de.telbetec.adventures.game

object HazardProgression {
    const val MIN_SPACING = 1200f
    fun meters(worldX: Float): Float = ((worldX - GameRules.PLAYER_START_X) / GameRules.WORLD_UNITS_PER_METER).coerceAtLeast(0f)
    fun hedgeChance(worldX: Float): Float =
        (((meters(worldX) - 300f) / 2700f).coerceIn(0f, 1f)) * 0.17f
    fun minusCoinChance(worldX: Float): Float =
        (((meters(worldX) - 600f) / 3400f).coerceIn(0f, 1f)) * 0.035f
    fun allowsHazard(worldX: Float): Boolean =
        meters(worldX) % 250f < 125f
}
