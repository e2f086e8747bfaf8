/*
 * Holds the string keys for the game's art, one constant per sprite sheet, background, ground
 * tile, floating platform, hedge, checkpoint and UI skin, split into theme variants.
 */
package de.telbetec.adventures.graphics

object AdventureAssetKeys {
    /**
     * Each player and cat look has its own sprite sheet key.
     */
    const val PLAYER_STANDARD = "dog_runner_sheet"
    const val PLAYER_HERO = "dog_hero_sheet"
    const val PLAYER_CHRISTMAS = "dog_christmas_sheet"
    const val CAT_STANDARD = "cat_patrol_sheet"
    const val CAT_HERO = "cat_hero_sheet"
    const val CAT_CHRISTMAS = "cat_christmas_sheet"
    /**
     * Backgrounds come in day and night pairs, except for the single candy background.
     */
    const val BACKGROUND_DAY = "runner_background"
    const val BACKGROUND_NIGHT = "runner_background_night"
    const val BACKGROUND_CHRISTMAS_DAY = "christmas_background_day"
    const val BACKGROUND_CHRISTMAS_NIGHT = "christmas_background_night"
    const val BACKGROUND_CITY_DAY = "city_background_day"
    const val BACKGROUND_CITY_NIGHT = "city_background_night"
    const val BACKGROUND_CANDY = "candy_background"
    const val GROUND_STANDARD = "ground_tile"
    const val GROUND_CHRISTMAS = "christmas_snow_ground"
    const val GROUND_CANDY = "candy_ground"
    const val GROUND_CITY = "city_brick_roof"
    /**
     * Floating platforms have no standard key, only themed ones.
     */
    const val FLOATING_CANDY = "candy_chocolate"
    const val FLOATING_CHRISTMAS = "christmas_snow_log"
    const val FLOATING_CITY = "city_steel_beam"
    const val THORN_STANDARD = "bush"
    const val THORN_CHRISTMAS = "christmas_woodpile"
    const val THORN_CANDY = "candy_fork"
    const val THORN_CITY = "city_barrier"

    const val CHECKPOINT_STANDARD = "checkpoint_flag"
    const val CHECKPOINT_CHRISTMAS = "christmas_checkpoint"
    const val CHECKPOINT_CANDY = "candy_checkpoint"
    /**
     * Only the city checkpoint splits into day and night keys.
     */
    const val CHECKPOINT_CITY_DAY = "city_lamppost_day"
    const val CHECKPOINT_CITY_NIGHT = "city_lamppost_night"

    /**
     * Only the standard UI key has no BUTTON in its name.
     */
    const val UI_STANDARD = "ui_standard"
    const val UI_BUTTON_CHRISTMAS = "christmas_wood_button"
    const val UI_BUTTON_CITY = "city_ui_button"
}
