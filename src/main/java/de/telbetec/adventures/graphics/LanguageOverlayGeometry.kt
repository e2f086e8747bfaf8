/*
 * Builds a rectangle covering the whole viewport, from the origin to its width and height.
 */
package de.telbetec.adventures.graphics

object LanguageOverlayGeometry {
    fun scrim(viewport: GameViewport): TouchRegion =
        TouchRegion(
            left = 0f,
            top = 0f,
            right = viewport.width,
            bottom = viewport.height,
        )
}
