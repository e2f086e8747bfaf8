/*
 * Holds the wallet, owned cosmetics and active loadout as one immutable value that the shop
 * replaces by copying. standard builds a profile with an empty inventory and three default loadout
 * ids.
 */
package de.telbetec.adventures.shop

data class CosmeticSnapshot(
    val walletCoins: Long,
    val inventory: CosmeticInventory,
    val loadout: CosmeticLoadout
) {
    companion object {
        fun standard(walletCoins: Long = 0L): CosmeticSnapshot = CosmeticSnapshot(
            walletCoins = walletCoins,
            inventory = CosmeticInventory(),
            loadout = CosmeticLoadout(
                "world_standard",
                "player_standard",
                "ui_standard"
            )
        )
    }
}
