/*
 * Bundles the resolved world, player and interface themes into one value.
 */
package de.telbetec.adventures.graphics

data class ResolvedAdventureVisuals(
    val world: ResolvedWorldTheme,
    val player: ResolvedPlayerSkin,
    val ui: ResolvedUiTheme,
)
