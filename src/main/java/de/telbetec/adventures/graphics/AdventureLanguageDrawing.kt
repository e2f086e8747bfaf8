/*
 * Draws the language overlay on a DrawScope: a dimming scrim, a picker with one flag-and-name
 * button per language, and a warning dialog that asks before the language is reloaded. Button
 * positions come from LanguageHitRegions, so what is drawn lines up with the touch regions checked
 * elsewhere. Text is drawn straight on the native canvas with a centred Paint, which makes every x
 * passed to the text helpers a horizontal centre rather than a left edge. The scrim is meant to be
 * drawn before either dialog.
 */
package de.telbetec.adventures.graphics

import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import de.telbetec.adventures.AdventureTexts
import de.telbetec.adventures.LanguageChoice
import de.telbetec.adventures.R

/**
 * The scrim rectangle comes from the viewport, and its width and height are derived from the
 * region's edges.
 */
fun DrawScope.drawLanguageScrim(viewport: GameViewport) {
    val region = LanguageOverlayGeometry.scrim(viewport)
    drawRect(Color(0xCC0D2631), Offset(region.left, region.top), Size(region.right - region.left, region.bottom - region.top))
}

/**
 * active marks the current language. It may be null, in which case no choice is drawn as primary.
 */
fun DrawScope.drawLanguagePicker(visuals: ResolvedAdventureVisuals, assets: AdventureAssets, texts: AdventureTexts, firstRun: Boolean, active: LanguageChoice?) {
    drawPlatformPanel(230f, 43f, 500f, 440f, assets.panel(visuals), visuals)
    drawLanguageText(texts.text(R.string.language_title), 480f, 94f, 32f)
    // Each triple ties a language to its hit region and to its display-name string, so the eight
    // buttons follow the same regions touch handling uses.
    listOf(
        Triple(LanguageChoice.DE, LanguageHitRegions.CHOICE_DE, R.string.language_name_de),
        Triple(LanguageChoice.EN, LanguageHitRegions.CHOICE_EN, R.string.language_name_en),
        Triple(LanguageChoice.ES, LanguageHitRegions.CHOICE_ES, R.string.language_name_es),
        Triple(LanguageChoice.FR, LanguageHitRegions.CHOICE_FR, R.string.language_name_fr),
        Triple(LanguageChoice.IT, LanguageHitRegions.CHOICE_IT, R.string.language_name_it),
        Triple(LanguageChoice.NL, LanguageHitRegions.CHOICE_NL, R.string.language_name_nl),
        Triple(LanguageChoice.PT, LanguageHitRegions.CHOICE_PT, R.string.language_name_pt),
        Triple(LanguageChoice.RU, LanguageHitRegions.CHOICE_RU, R.string.language_name_ru)
    ).forEach { (choice, region, textRes) ->
        drawLanguageChoice(
            region = region,
            flag = assets.flag(choice),
            name = texts.text(textRes),
            button = assets.button(visuals),
            visuals = visuals,
            selected = active == choice
        )
    }
    drawLanguageText(texts.text(R.string.language_reload_hint), 480f, 375f, 17f)
    // On the first run there is no cancel button, so the user has to choose a language.
    if (!firstRun) {
        drawPlatformButton(
            LanguageHitRegions.PICKER_CANCEL,
            texts.text(R.string.button_cancel),
            assets.button(visuals),
            visuals.ui,
            primary = false,
            textSize = 18f
        )
    }
}

/**
 * Two text lines, a wrapped paragraph and two buttons; only the confirm button is drawn as
 * primary.
 */
fun DrawScope.drawLanguageWarning(
    visuals: ResolvedAdventureVisuals,
    assets: AdventureAssets,
    texts: AdventureTexts
) {
    drawPlatformPanel(200f, 115f, 560f, 325f, assets.panel(visuals), visuals)
    drawLanguageText(texts.text(R.string.language_reload_question), 480f, 178f, 30f)
    drawWrappedLanguageText(
        texts.text(R.string.language_loss_checkpoint),
        centerX = 480f,
        firstBaseline = 218f,
        maxWidth = 505f,
        size = 20f,
        lineHeight = 23f
    )
    drawLanguageText(texts.text(R.string.language_preserves_wallet), 480f, 323f, 17f)
    drawPlatformButton(
        LanguageHitRegions.WARNING_CANCEL,
        texts.text(R.string.button_cancel),
        assets.button(visuals),
        visuals.ui,
        primary = false,
        textSize = 17f
    )
    drawPlatformButton(
        LanguageHitRegions.WARNING_CONFIRM,
        texts.text(R.string.button_change_language),
        assets.button(visuals),
        visuals.ui,
        primary = true,
        textSize = 17f
    )
}

private fun DrawScope.drawLanguageChoice(
    region: TouchRegion,
    flag: ImageBitmap,
    name: String,
    button: ImageBitmap,
    visuals: ResolvedAdventureVisuals,
    selected: Boolean
) {
    // The button is drawn with an empty label so the flag and the name can be placed on it
    // separately.
    drawPlatformButton(region, "", button, visuals.ui, primary = selected)
    // The flag is 43 by 27 px, sits 15 px in from the region's left and starts 15 px above its
    // centre.
    drawImage(
        image = flag,
        dstOffset = IntOffset(region.left.toInt() + 15, region.centerY.toInt() - 15),
        dstSize = IntSize(43, 27),
        filterQuality = FilterQuality.High
    )
    // Because the paint is centre-aligned, the name is centred 130 px right of the region's left
    // edge, with its baseline 8 px below the centre.
    drawLanguageText(name, region.left + 130f, region.centerY + 8f, 22f)
}

private fun DrawScope.drawLanguageText(
    text: String,
    x: Float,
    baselineY: Float,
    size: Float
) {
    drawContext.canvas.nativeCanvas.drawText(text, x, baselineY, languagePaint(size))
}

/**
 * Greedy word wrap with every line centred on centerX. A single word wider than maxWidth still
 * goes on a line of its own, because a break only happens when line is not empty.
 */
private fun DrawScope.drawWrappedLanguageText(
    text: String,
    centerX: Float,
    firstBaseline: Float,
    maxWidth: Float,
    size: Float,
    lineHeight: Float
) {
    val paint = languagePaint(size)
    var baseline = firstBaseline
    var line = ""
    text.split(Regex("\\s+")).forEach { word ->
        val candidate = if (line.isEmpty()) word else "$line $word"
        // Example: if line plus the next word measures 520 px against maxWidth 505, line is drawn,
        // the word starts the next line and the baseline moves down by lineHeight.
        if (line.isNotEmpty() && paint.measureText(candidate) > maxWidth) {
            drawContext.canvas.nativeCanvas.drawText(line, centerX, baseline, paint)
            line = word
            baseline += lineHeight
        } else {
            line = candidate
        }
    }
    // Draws the text still held after the loop, which is the last line.
    if (line.isNotEmpty()) drawContext.canvas.nativeCanvas.drawText(line, centerX, baseline, paint)
}

/**
 * A new Paint is built on every call, so callers cannot share state through it.
 */
private fun languagePaint(size: Float): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textAlign = Paint.Align.CENTER
    color = AndroidColor.rgb(255, 240, 213)
    textSize = size
    typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
    setShadowLayer(1.5f, 0f, 1f, AndroidColor.argb(170, 30, 17, 8))
}
