/*
 * Holds optional asset keys, one per visual slot such as backgrounds, sprite sheets, UI and
 * pickups; each defaults to null, so an instance names only the slots it sets.
 */
package de.telbetec.adventures.shop

data class CosmeticAssetSlots(
    val backgroundKey: String? = null,
    val groundKey: String? = null,
    val thornKey: String? = null,
    val catSheetKey: String? = null,
    val playerSheetKey: String? = null,
    val uiTextureKey: String? = null,
    val uiButtonKey: String? = null,
    val pickupPointsKey: String? = null,
    val pickupMinusKey: String? = null,
    val pickupStarKey: String? = null,
    val pickupWingsKey: String? = null,
    val pickupHourglassKey: String? = null,
    val floatingGroundKey: String? = null,
    val checkpointKey: String? = null,
)
