/*
 * Float rectangle given by its edges, offering a center point and a hit test.
 */
package de.telbetec.adventures.graphics

data class TouchRegion(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    val centerX: Float
        get() = (left + right) / 2f

    val centerY: Float
        get() = (top + bottom) / 2f

    /**
     * Edges count as inside, so region 0,0,10,10 contains 10,10; if left exceeds right, no x
     * matches.
     */
    fun contains(x: Float, y: Float): Boolean =
        x in left..right && y in top..bottom
}
