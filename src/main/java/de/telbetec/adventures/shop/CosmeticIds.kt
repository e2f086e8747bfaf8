/*
 * Defines the string ids of every built-in product, grouped by category prefix. builtIn uses these
 * ids both as product ids and as the per-category standard targets, and loadouts and inventories
 * refer to products by these same values.
 */
package de.telbetec.adventures.shop

object CosmeticIds {
    const val WORLD_STANDARD = "world_standard"
    const val WORLD_NIGHT = "world_night"
    const val WORLD_CANDY = "world_candy"
    const val WORLD_CITY_DAY = "world_city_day"
    const val WORLD_CITY_NIGHT = "world_city_night"
    const val WORLD_CHRISTMAS_DAY = "world_christmas_day"
    const val WORLD_CHRISTMAS_NIGHT = "world_christmas_night"

    const val PLAYER_STANDARD = "player_standard"
    const val PLAYER_HERO = "player_hero"
    const val PLAYER_CHRISTMAS = "player_christmas"

    const val UI_STANDARD = "ui_standard"
    const val UI_CANDY = "ui_candy"
    const val UI_CITY = "ui_city"
    const val UI_CHRISTMAS = "ui_christmas"
}
