/*
 * Cuts an image into a three-by-three grid and pairs each cell with a cell of a destination
 * region, so corners keep a fixed size while edges and centre stretch to fill the region.
 */
package de.telbetec.adventures.graphics

import kotlin.math.roundToInt

object NineSliceLayout {
    fun tiles(
        imageWidth: Int,
        imageHeight: Int,
        region: TouchRegion,
    ): List<BitmapSlice> {
        // Below three pixels the integer image corner would come out as zero.
        require(imageWidth >= 3 && imageHeight >= 3)
        require(region.right > region.left && region.bottom > region.top)

        // Square source corners, a third of the shorter image side.
        val imageCorner = minOf(imageWidth, imageHeight) / 3
        val sourceX = intArrayOf(0, imageCorner, imageWidth - imageCorner, imageWidth)
        val sourceY = intArrayOf(0, imageCorner, imageHeight - imageCorner, imageHeight)
        // Destination corners are capped at 14 and at a third of the region's shorter side, so a
        // 100x30 region gets 10.
        val sourceCorner = minOf(14f, minOf((region.right - region.left) / 3f, (region.bottom - region.top) / 3f))
        val destX = listOf(region.left, region.left + sourceCorner, region.right - sourceCorner, region.right)
            .map { it.roundToInt() }
        val destY = listOf(region.top, region.top + sourceCorner, region.bottom - sourceCorner, region.bottom)
            .map { it.roundToInt() }

        return buildList {
            for (row in 0..2) {
                for (column in 0..2) {
                    val destW = destX[column + 1] - destX[column]
                    val destH = destY[row + 1] - destY[row]
                    // Rounding can empty a middle cell: left 0.4 and right 1.6 give destX 0, 1, 1,
                    // 2, and that cell is dropped.
                    if (destW <= 0 || destH <= 0) continue
                    add(
                        BitmapSlice(
                            source = SpriteFrame(
                                sourceX[column],
                                sourceY[row],
                                sourceX[column + 1] - sourceX[column],
                                sourceY[row + 1] - sourceY[row],
                            ),
                            destination = SpriteFrame(
                                destX[column],
                                destY[row],
                                destW,
                                destH,
                            ),
                        ),
                    )
                }
            }
        }
    }
}
