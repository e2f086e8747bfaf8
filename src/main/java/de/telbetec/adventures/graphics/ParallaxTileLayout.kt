/*
 * Lays out repeating background tiles for a horizontal scroll offset, covering the given width
 * plus one spare tile on each side, with tiles alternately mirrored.
 */
package de.telbetec.adventures.graphics

import kotlin.math.ceil
import kotlin.math.floor

object ParallaxTileLayout {
    private const val OVERLAP_PIXELS = 2

    fun tiles(
        scroll: Float,
        tileWidth: Int,
        coverageWidth: Int = tileWidth,
    ): List<ParallaxTile> {
        require(tileWidth > 0)
        require(coverageWidth > 0)
        val firstWorldTile = floor(scroll / tileWidth).toInt()
        // With scroll 250 and tile width 100, the first tile is 2 and starts at -50.
        val firstScreenLeft = floor(firstWorldTile * tileWidth - scroll).toInt()
        val visibleCount = ceil(coverageWidth / tileWidth.toDouble()).toInt()

        val result = mutableListOf<ParallaxTile>()
        for (index in (firstWorldTile - 1)..(firstWorldTile + visibleCount)) {
            val left = firstScreenLeft + (index - firstWorldTile) * tileWidth
            // Each tile overlaps the next by two pixels, and odd world indices, negative ones
            // included, are mirrored.
            result += ParallaxTile(
                left = left,
                right = left + tileWidth + OVERLAP_PIXELS,
                mirrored = ((index % 2) + 2) % 2 != 0,
            )
        }
        return result
    }
}
