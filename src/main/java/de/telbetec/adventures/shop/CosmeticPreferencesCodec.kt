/*
 * Converts between stored preference values and a CosmeticSnapshot, normalizing through the
 * catalog in both directions. It also turns the owned-id set into one length-prefixed string and
 * back.
 */
package de.telbetec.adventures.shop

object CosmeticPreferencesCodec {
    /**
     * The long wallet wins whenever it is present, even at 0; otherwise the legacy Int value is
     * widened, or 0 is used.
     */
    fun selectWalletCoins(longWallet: Long?, legacyWallet: Int?): Long = longWallet ?: legacyWallet?.toLong() ?: 0

    fun encode(snapshot: CosmeticSnapshot, catalog: CosmeticCatalog): CosmeticPreferenceValues {
        val normalized = catalog.normalize(snapshot)
        return CosmeticPreferenceValues(
            walletCoins = normalized.walletCoins,
            ownedIds = normalized.inventory.ownedIds,
            activeGameThemeId = normalized.loadout.gameThemeId,
            activePlayerSkinId = normalized.loadout.playerSkinId,
            activeUiThemeId = normalized.loadout.uiThemeId
        )
    }

    /**
     * Owned ids are trimmed and blank ones dropped, and null active ids become empty strings
     * before the catalog normalizes the result.
     */
    fun decode(values: CosmeticPreferenceValues, catalog: CosmeticCatalog): CosmeticSnapshot {
        return catalog.normalize(
            CosmeticSnapshot(
                walletCoins = values.walletCoins,
                inventory = CosmeticInventory(
                    values.ownedIds.map { it.trim() }.filter { it.isNotEmpty() }.toSet()
                ),
                loadout = CosmeticLoadout(
                    gameThemeId = values.activeGameThemeId.orEmpty(),
                    playerSkinId = values.activePlayerSkinId.orEmpty(),
                    uiThemeId = values.activeUiThemeId.orEmpty()
                )
            )
        )
    }

    // Each id is written as "<length>:<id>", so ids may contain any character.
    fun serializeOwnedIds(ids: Set<String>): String = ids.sorted().joinToString("") { id -> "${id.length}:$id" }

    /**
     * Example: "3:abc2:xy" yields abc (cursor 0 to 5) and then xy (cursor 5 to 9). Parsing stops
     * at the first malformed entry and keeps the ids read so far.
     */
    fun deserializeOwnedIds(encoded: String): Set<String> {
        val ids = linkedSetOf<String>()
        var cursor = 0
        while (cursor < encoded.length) {
            val separator = encoded.indexOf(':', cursor)
            if (separator < cursor) break
            val length = encoded.substring(cursor, separator).toIntOrNull() ?: break
            val start = separator + 1
            // Rejects a negative length such as "-1", and any length that would run past the end
            // of the string.
            if (length < 0 || length > encoded.length - start) break
            val end = start + length
            ids += encoded.substring(start, end)
            cursor = end
        }
        return ids
    }
}
