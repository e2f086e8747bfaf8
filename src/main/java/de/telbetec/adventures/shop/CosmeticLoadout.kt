/*
 * Holds one active product id per category in three fields. activeId reads a field by category and
 * withActive writes one, returning a copy and leaving the original unchanged.
 */
package de.telbetec.adventures.shop

data class CosmeticLoadout(
    val gameThemeId: String,
    val playerSkinId: String,
    val uiThemeId: String,
) {
    /**
     * Both whens cover every category, so adding a category requires updating both.
     */
    fun activeId(category: CosmeticCategory): String = when (category) {
        CosmeticCategory.GAME_THEME -> gameThemeId
        CosmeticCategory.PLAYER_SKIN -> playerSkinId
        CosmeticCategory.UI_THEME -> uiThemeId
    }

    fun withActive(category: CosmeticCategory, productId: String): CosmeticLoadout = when (category) {
        CosmeticCategory.GAME_THEME -> copy(gameThemeId = productId)
        CosmeticCategory.PLAYER_SKIN -> copy(playerSkinId = productId)
        CosmeticCategory.UI_THEME -> copy(uiThemeId = productId)
    }
}
