package de.telbetec.adventures.graphics

/**
 * Viewport measured in reference units.
 *
 * The scale fits the 960x540 reference area into the screen; the side with
 * spare room extends beyond that area instead of being cropped.
 */
data class GameViewport(
    val scale: Float,
    val width: Float,
    val height: Float,
) {
    /**
     * Offset that centres the reference area. Example: 2400x1080 px gives scale 2, width 1200 and
     * menuLeft 120.
     */
    val menuLeft: Float
        get() = (width - 960f) / 2f
    val menuTop: Float
        get() = (height - 540f) / 2f

    /** Height of the part of the viewport that lies above the 960x540 area. */
    val worldTop: Float
        get() = height - 540f

    /**
     * Pixel to reference units, then shifted into the centred area. With the example above, pixel
     * 240 maps to 0.
     */
    fun menuX(pixelX: Float): Float = pixelX / scale - menuLeft

    fun menuY(pixelY: Float): Float = pixelY / scale - menuTop

    companion object {
        fun fromPixels(
            width: Float,
            height: Float,
        ): GameViewport {
            // Rejecting zero sizes avoids a zero scale and division by zero below.
            require(width > 0f && height > 0f)
            // The smaller ratio keeps all of 960x540 visible on screen.
            val scale = minOf(width / 960f, height / 540f)
            return GameViewport(
                scale = scale,
                width = width / scale,
                height = height / scale,
            )
        }
    }
}
