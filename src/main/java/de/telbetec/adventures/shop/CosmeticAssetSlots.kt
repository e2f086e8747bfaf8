package de.telbetec.adventures.shop

/**
 * Every slot defaults to null, so an instance only names the slots it sets.
 */
data class CosmeticAssetSlots(
    val background: String? = null,
    val ground: String? = null,
    val bush: String? = null,
    val playerFrames: String? = null,
    val runFrames: String? = null,
    val screenBackground: String? = null,
    val avatarFrame: String? = null,
    val iconPoints: String? = null,
    val iconPenalty: String? = null,
    val iconAbility: String? = null,
    val iconWings: String? = null,
    val iconHourglass: String? = null,
    val cacti: String? = null,
    val transitionGate: String? = null,
)
