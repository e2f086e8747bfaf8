/*
 * Builds the game's user-facing strings from Android string resources, sending every lookup
 * through a UiStringResolver so a plain lambda can stand in for a Context. Distances and
 * checkpoint meters pass through compact(), which takes a number and magnitude from
 * CompactNumberFormatter and appends a localized suffix. productNameResource maps shop product ids
 * to name resources.
 */
package de.telbetec.adventures

import android.content.Context
import androidx.annotation.StringRes
import de.telbetec.adventures.game.CompactNumberFormatter
import java.util.Locale

class AdventureTexts(
    private val resolver: UiStringResolver,
    private val locale: Locale,
) {
    /**
     * Uses the first locale in the configuration's locale list, so number formatting follows the
     * locale that resources resolve against.
     */
    constructor(context: Context) : this(
        resolver = { resId, args -> context.getString(resId, *args) },
        locale = context.resources.configuration.locales[0],
    )

    fun text(@StringRes id: Int, vararg args: Any): String = resolver.get(id, *args)

    fun productName(productId: String): String = text(productNameResource(productId))

    fun primaryRunAction(
        hasCheckpoint: Boolean,
        ready: Boolean,
        checkpointMeters: Long,
    ): String = when {
        hasCheckpoint -> text(R.string.button_continue_checkpoint, compact(checkpointMeters))
        ready -> text(R.string.button_start)
        else -> text(R.string.button_new_run)
    }

    fun resultSubtitle(distanceMeters: Long): String =
        text(R.string.result_distance, compact(distanceMeters))

    fun effectRemaining(@StringRes labelId: Int, seconds: Int): String =
        text(R.string.effect_remaining, text(labelId), seconds)

    fun testCoinsFeedback(saved: Boolean, amount: Long): String =
        if (saved) text(R.string.test_coins_saved, amount) else text(R.string.test_coins_save_failed)

    /**
     * Two decimals in the held locale, so 1.5f gives "1,50" under German and "1.50" under English.
     */
    fun speedValue(multiplier: Float): String = String.format(locale, "%.2f", multiplier)

    fun compact(value: Long): String {
        val abbreviated = CompactNumberFormatter.parts(value, locale)
        val suffixRes = when (abbreviated.magnitude) {
            // Small values return the formatter's number unchanged, with no suffix and no
            // separator.
            CompactNumberFormatter.Magnitude.NONE -> return abbreviated.number
            CompactNumberFormatter.Magnitude.THOUSAND -> R.string.compact_thousand
            CompactNumberFormatter.Magnitude.MILLION -> R.string.compact_million
            CompactNumberFormatter.Magnitude.BILLION -> R.string.compact_billion
        }
        // German and English suffixes attach directly; other languages get a non-breaking space
        val separator = if (locale.language != "de" && locale.language != "en") "\u00A0" else ""
        return abbreviated.number + separator + text(suffixRes)
    }
}

/**
 * Any id not listed falls back to product_generic instead of failing.
 */
@StringRes
fun productNameResource(productId: String): Int = when (productId) {
    "ui_candy" -> R.string.product_candy_ui
    "ui_city" -> R.string.product_city_ui
    "ui_christmas" -> R.string.product_christmas_ui
    "world_candy" -> R.string.product_candy_world
    "world_city_day" -> R.string.product_city_day
    "world_city_night" -> R.string.product_city_night
    "world_christmas_day" -> R.string.product_christmas_day
    "world_christmas_night" -> R.string.product_christmas_night
    "world_night" -> R.string.product_night
    "player_hero" -> R.string.product_hero
    "player_christmas" -> R.string.product_christmas_skin
    else -> R.string.product_generic
}
