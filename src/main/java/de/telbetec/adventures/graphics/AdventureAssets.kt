/*
 * Bundles every bitmap the adventure screens draw and picks the right one by key, by resolved
 * visuals or by language. Lookups by key fail loudly when a key is absent from the map.
 */
package de.telbetec.adventures.graphics

import androidx.compose.ui.graphics.ImageBitmap
import de.telbetec.adventures.LanguageChoice

data class AdventureAssets(
    val visuals: Map<String, ImageBitmap>,
    val shieldBubble: ImageBitmap,
    val shopArrow: ImageBitmap,
    val shopCheckOwned: ImageBitmap,
    val shopCheckActive: ImageBitmap,
    val menuButton: ImageBitmap,
    val flagDe: ImageBitmap,
    val flagEnGb: ImageBitmap,
    val flagEs: ImageBitmap,
    val flagFr: ImageBitmap,
    val flagIt: ImageBitmap,
    val flagNl: ImageBitmap,
    val flagPt: ImageBitmap,
    val flagRu: ImageBitmap
) {
    /**
     * Throws IllegalArgumentException naming the key when the map has no entry, so a missing asset
     * stops drawing at once.
     */
    fun visual(key: String): ImageBitmap = requireNotNull(visuals[key]) { "Grafikasset fehlt: $key" }

    /**
     * With no texture key in the visuals, the "ground_tile" entry is used, which must then be in
     * the map.
     */
    fun panel(visuals: ResolvedAdventureVisuals): ImageBitmap = visual(visuals.ui.textureKey ?: "ground_tile")

    /**
     * Without a button key this falls back to menuButton; a key that is set but not in the map
     * still throws through visual.
     */
    fun button(visuals: ResolvedAdventureVisuals): ImageBitmap =
        visuals.ui.buttonKey?.let(::visual) ?: menuButton

    fun points(visuals: ResolvedAdventureVisuals): ImageBitmap = visual(visuals.ui.pickupPointsKey)

    /**
     * The when is exhaustive, so adding a LanguageChoice entry without a flag here fails to
     * compile.
     */
    fun flag(choice: LanguageChoice): ImageBitmap = when (choice) {
        LanguageChoice.DE -> flagDe
        LanguageChoice.EN -> flagEnGb
        LanguageChoice.ES -> flagEs
        LanguageChoice.FR -> flagFr
        LanguageChoice.IT -> flagIt
        LanguageChoice.NL -> flagNl
        LanguageChoice.PT -> flagPt
        LanguageChoice.RU -> flagRu
    }
}
