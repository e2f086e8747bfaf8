/*
 * A platform box whose default height reaches 80 units below the view.
 */
package de.telbetec.adventures.game

data class Platform(
    val x: Float,
    val top: Float,
    val width: Float,
    val height: Float = (GameRules.VIEW_HEIGHT - top + 80f),
    val isFloating: Boolean = false,
) {
    val right get() = x + width
}
