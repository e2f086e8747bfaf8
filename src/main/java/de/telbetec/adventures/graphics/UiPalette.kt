package de.telbetec.adventures.graphics

/**
 * Colors are packed ARGB Ints, with alpha in the top byte.
 */
data class UiPalette(
    val id: String,
    val primary: Int,
    val secondary: Int,
    val accent: Int,
    val highlight: Int
)
