/*
 * Checks each pair of neighbouring platforms for fair jumps; an empty or single-platform list
 * passes.
 */
package de.telbetec.adventures.game

object ReachabilityValidator {
    fun isFairPath(platforms: List<Platform>): Boolean {
        platforms.zipWithNext().forEach { (from, to) ->
            val rise = from.top - to.top; val drop = to.top - from.top; val gap = to.x - from.right
            // A pair fails if a platform is too narrow, the next top is 54 higher or 68 lower, the
            // gap is negative or over the maximum, or the top is out of range.
            if (from.width < GameRules.MIN_PLATFORM_WIDTH || to.width < GameRules.MIN_PLATFORM_WIDTH || rise > 54.01f || drop > 68.01f || gap !in 0f..GameRules.MAX_GAP || to.top !in GameRules.MIN_PLATFORM_TOP..GameRules.MAX_PLATFORM_TOP) return false
        }
        return true
    }
}
