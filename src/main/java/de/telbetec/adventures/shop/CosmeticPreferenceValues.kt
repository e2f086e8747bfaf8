/*
 * Plain holder for the wallet, the owned ids and the active cosmetic ids as they are stored.
 */
package de.telbetec.adventures.shop

data class CosmeticPreferenceValues(
    val walletCoins: Long = 0,
    val ownedIds: Set<String> = emptySet(),
    val activeGameThemeId: String? = null,
    val activePlayerSkinId: String? = null,
    val activeUiThemeId: String? = null
)
