/*
 * Holds a UI palette with nullable texture and button keys and five pickup image keys; isCandy
 * compares the palette id.
 */
package de.telbetec.adventures.graphics

data class ResolvedUiTheme(
    val palette: UiPalette,
    val textureKey: String?,
    val buttonKey: String?,
    val pickupPointsKey: String,
    val pickupMinusKey: String,
    val pickupStarKey: String,
    val pickupWingsKey: String,
    val pickupHourglassKey: String,
) {
    val isCandy: Boolean
        get() = palette.id == "ui_candy"
}
