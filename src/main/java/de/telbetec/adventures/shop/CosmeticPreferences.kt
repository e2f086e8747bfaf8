/*
 * Persists the cosmetic snapshot through a key-value backend. load reads every stored entry, maps
 * the known keys into CosmeticPreferenceValues, and lets CosmeticPreferencesCodec decode them and
 * normalize them against the catalog. commit runs the reverse path through encode. The backend is
 * read whole and replaced whole, so each commit carries over entries under keys this class does
 * not own.
 */
package de.telbetec.adventures.shop

import android.content.Context
import android.content.SharedPreferences

class CosmeticPreferences(
    private val backend: CosmeticPreferencesBackend,
    private val catalog: CosmeticCatalog
) : CosmeticStore {
    constructor(preferences: SharedPreferences, catalog: CosmeticCatalog) : this(
        SharedPreferencesBackend(preferences),
        catalog
    )

    override fun load(): CosmeticSnapshot {
        // A missing owned-ids entry reads as an empty string, which gives an empty set; a stored
        // value of the wrong type is treated as absent by the safe casts.
        val values = backend.readAll()
        return CosmeticPreferencesCodec.decode(
            CosmeticPreferenceValues(
                walletCoins = values.readWalletCoins(),
                ownedIds = CosmeticPreferencesCodec.deserializeOwnedIds(
                    values[KEY_OWNED_IDS] as? String ?: ""
                ),
                activeGameThemeId = values[KEY_ACTIVE_GAME_THEME] as? String,
                activePlayerSkinId = values[KEY_ACTIVE_PLAYER_SKIN] as? String,
                activeUiThemeId = values[KEY_ACTIVE_UI_THEME] as? String
            ),
            catalog
        )
    }

    override fun commit(snapshot: CosmeticSnapshot): Boolean {
        val values = CosmeticPreferencesCodec.encode(snapshot, catalog)
        val previous = backend.readAll()
        // Copying the previous map keeps every key outside these five, including the legacy coin
        // entry.
        val committed = previous.toMutableMap().apply {
            put(KEY_COINS, values.walletCoins)
            put(KEY_OWNED_IDS, CosmeticPreferencesCodec.serializeOwnedIds(values.ownedIds))
            put(KEY_ACTIVE_GAME_THEME, values.activeGameThemeId)
            put(KEY_ACTIVE_PLAYER_SKIN, values.activePlayerSkinId)
            put(KEY_ACTIVE_UI_THEME, values.activeUiThemeId)
        }
        // The result of the restoring write is ignored, so a failed first write always returns
        // false.
        if (backend.replaceAll(committed)) return true
        // Restore the previous contents when the write fails.
        backend.replaceAll(previous)
        return false
    }

    /**
     * Example: with no coins_long entry and a legacy coins value of 250, this gives 250; any
     * Number is accepted, and the legacy value goes through Int first.
     */
    private fun Map<String, Any?>.readWalletCoins(): Long = CosmeticPreferencesCodec.selectWalletCoins(
        longWallet = (this[KEY_COINS] as? Number)?.toLong(),
        legacyWallet = (this[LEGACY_COINS] as? Number)?.toInt()
    )

    companion object {
        const val PREFERENCES_NAME = "adventures_wallet_v1"
        const val KEY_COINS = "coins_long"
        const val KEY_OWNED_IDS = "cosmetics_owned_ids"
        const val KEY_ACTIVE_GAME_THEME = "cosmetics_active_game_theme"
        const val KEY_ACTIVE_PLAYER_SKIN = "cosmetics_active_player_skin"
        const val KEY_ACTIVE_UI_THEME = "cosmetics_active_ui_theme"
        // This key is read only as a fallback in readWalletCoins; commit never writes it.
        private const val LEGACY_COINS = "coins"

        fun from(context: Context, catalog: CosmeticCatalog): CosmeticPreferences = CosmeticPreferences(
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
            catalog
        )
    }
}
