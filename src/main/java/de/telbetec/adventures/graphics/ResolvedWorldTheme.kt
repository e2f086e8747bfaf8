/*
 * Groups world image keys, cat sprite frames and a checkpoint anchor with a world palette, and
 * reads its three tint colors straight from that palette.
 */
package de.telbetec.adventures.graphics

data class ResolvedWorldTheme(
    val backgroundKey: String,
    val groundKey: String,
    val thornKey: String,
    val catSheetKey: String,
    val palette: WorldPalette,
    val floatingGroundKey: String,
    val checkpointKey: String,
    val checkpointAnchorX: Float,
    val catFrames: List<SpriteFrame>,
) {
    val worldTintArgb: Int get() = palette.worldTintArgb
    val groundTintArgb: Int get() = palette.groundTintArgb
    val thornTintArgb: Int get() = palette.thornTintArgb
}
