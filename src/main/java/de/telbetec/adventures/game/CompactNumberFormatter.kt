/*
 * Turns a count into a short label with an optional magnitude suffix. parts clamps the value,
 * picks thousands, millions or billions and formats the digits with the locale's symbols; format
 * fixes German symbols and appends k, M or B.
 */
package de.telbetec.adventures.game

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal object CompactNumberFormatter {
    private const val THOUSAND = 1_000L
    private const val MILLION = 1_000_000L
    private const val BILLION = 1_000_000_000L
    private const val MAX_DISPLAY_VALUE = 99_999_000_000L

    enum class Magnitude { NONE, THOUSAND, MILLION, BILLION }

    data class CompactNumber(
        val number: String,
        val magnitude: Magnitude,
    )

    fun format(value: Long): String {
        val parts = parts(value, Locale.GERMANY)
        val unit = when (parts.magnitude) {
            Magnitude.NONE -> ""
            Magnitude.THOUSAND -> "k"
            Magnitude.MILLION -> "M"
            Magnitude.BILLION -> "B"
        }
        return parts.number + unit
    }

    fun parts(value: Long, locale: Locale): CompactNumber {
        // Negatives become 0 and larger values stop at 99,999,000,000, so the longest label is
        // 99.999 billions.
        val capped = value.coerceAtLeast(0L).coerceAtMost(MAX_DISPLAY_VALUE)
        val symbols = DecimalFormatSymbols(locale)
        return when {
            // A value that would round up to 10,000.0 thousands moves to millions, e.g. 9,999,950
            // gives 10,00M, not 10.000,0k.
            roundsToNextUnit(capped, 10 * MILLION, THOUSAND, 1) ->
                CompactNumber(decimal(capped, MILLION, 2, symbols), Magnitude.MILLION)
            // Likewise 999,995,000 rounds to 1,000.00 millions, so it shows as 1,000B.
            roundsToNextUnit(capped, 1_000 * MILLION, MILLION, 2) ->
                CompactNumber(decimal(capped, BILLION, 3, symbols), Magnitude.BILLION)
            capped >= BILLION -> CompactNumber(decimal(capped, BILLION, 3, symbols), Magnitude.BILLION)
            capped >= 10 * MILLION -> CompactNumber(decimal(capped, MILLION, 2, symbols), Magnitude.MILLION)
            capped >= 100 * THOUSAND -> CompactNumber(decimal(capped, THOUSAND, 1, symbols), Magnitude.THOUSAND)
            else -> CompactNumber(
                number = DecimalFormat("#,##0", symbols).format(capped),
                magnitude = Magnitude.NONE,
            )
        }
    }

    /**
     * Uses the same decimals as the later decimal call, so the check matches the rounding the
     * label would show.
     */
    private fun roundsToNextUnit(value: Long, nextUnit: Long, currentUnit: Long, decimals: Int): Boolean =
        value < nextUnit && value >= nextUnit - currentUnit &&
            BigDecimal.valueOf(value).divide(BigDecimal.valueOf(currentUnit), decimals, RoundingMode.HALF_UP) >=
            BigDecimal.valueOf(nextUnit / currentUnit)

    /**
     * Units are powers of ten, so the unscaled divide terminates; DecimalFormat then rounds half
     * up to the fixed decimals.
     */
    private fun decimal(value: Long, unit: Long, decimals: Int, symbols: DecimalFormatSymbols): String {
        val format = DecimalFormat("#,##0.${"0".repeat(decimals)}", symbols).apply {
            roundingMode = RoundingMode.HALF_UP
        }
        return format.format(
            BigDecimal.valueOf(value)
                .divide(BigDecimal.valueOf(unit)),
        )
    }
}
