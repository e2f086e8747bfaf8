/*
 * Pairs an id string with four Int colour values for interface elements.
 */
package de.telbetec.adventures.graphics

data class UiPalette(
    val id: String,
    val panelArgb: Int,
    val borderArgb: Int,
    val buttonArgb: Int,
    val accentArgb: Int
)
