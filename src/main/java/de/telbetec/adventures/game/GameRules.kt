/*
 * Collects compile-time tuning constants: view size, physics step, player movement, platform
 * layout, hedge and cat sizes, checkpoint spacing, timed effects and coin points.
 */
package de.telbetec.adventures.game

internal object GameRules {
    const val VIEW_WIDTH = 960f
    const val VIEW_HEIGHT = 540f
    /**
     * One fixed step lasts 1/120 second, about 8.33 milliseconds.
     */
    const val FIXED_STEP_SECONDS = 1f / 120f

    const val PLAYER_WIDTH = 48f
    const val PLAYER_HEIGHT = 60f
    const val PLAYER_START_X = 110f
    const val GRAVITY = 1_720f
    const val JUMP_VELOCITY = -655f
    const val JUMP_BUFFER_SECONDS = 0.12f
    const val COYOTE_SECONDS = 0.11f

    const val START_SPEED = 238f
    const val DISTANCE_FOR_MAX_SPEED = 60_000f
    const val MIN_PLATFORM_WIDTH = 205f
    const val MAX_GAP = 148f
    const val HAZARD_EDGE_CLEARANCE = 96f
    const val MAX_RISE = 54f
    const val MAX_DROP = 68f
    /**
     * Platform tops span a 120-unit band between these bounds.
     */
    const val MIN_PLATFORM_TOP = 318f
    const val MAX_PLATFORM_TOP = 438f

    const val HEDGE_WIDTH = 48f
    const val HEDGE_HEIGHT = 46f

    const val CAT_WIDTH = 46f
    const val CAT_HEIGHT = 38f
    const val MIN_CAT_SPACING = 330f
    const val CAT_STOMP_BOUNCE = -420f
    const val CAT_PLATFORM_MIN_WIDTH = 500f

    const val CHECKPOINT_METERS = 1_000L
    /**
     * At 10 units per meter, checkpoints fall every 10,000 world units.
     */
    const val WORLD_UNITS_PER_METER = 10f
    const val CHECKPOINT_CLEARANCE = 190f
    const val CHECKPOINT_SAFE_AFTER = 480f

    const val SLOW_SPEED_FACTOR = 0.72f
    const val HOURGLASS_SECONDS = 5f
    const val STAR_SECONDS = 6f
    const val WINGS_SECONDS = 8f
    const val COIN_POINTS = 100
}
