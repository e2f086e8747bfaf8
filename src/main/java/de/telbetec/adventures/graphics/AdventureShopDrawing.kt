/*
 * Draws the pause/settings overlay, a test-coin overlay, the cosmetic shop with its live preview
 * and a purchase confirmation onto a Compose DrawScope, all at literal coordinates in a 960 by 540
 * scene. Each public overlay is built from shared helpers. drawPlatformPanel paints a textured
 * rounded panel, drawButtonSurface nine-slices a button image into a TouchRegion, and
 * drawCenteredText writes through the native Android canvas. Buttons are placed from
 * ShopHitRegions and LanguageHitRegions regions, so what is drawn lines up with the areas used for
 * touches. Nothing is stored between calls, and later draw calls paint over earlier ones, so the
 * order of calls sets the layering.
 */
package de.telbetec.adventures.graphics

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import de.telbetec.adventures.AdventureTexts
import de.telbetec.adventures.R
import de.telbetec.adventures.game.AdventuresEngine
import de.telbetec.adventures.shop.CosmeticCategory
import de.telbetec.adventures.shop.CosmeticProduct
import de.telbetec.adventures.shop.PreviewState
import de.telbetec.adventures.shop.ShopUiState
import kotlin.math.roundToInt
import android.graphics.Color as AndroidColor

/**
 * Resolves the panel and button images once and reuses them for every control. The sound button is
 * drawn highlighted only while sound is on, and the continue button is always highlighted.
 */
fun DrawScope.drawPauseOverlay(
    engine: AdventuresEngine,
    visuals: ResolvedAdventureVisuals,
    assets: AdventureAssets,
    soundEnabled: Boolean,
    fromResult: Boolean = false,
    texts: AdventureTexts,
) {
    val panel = assets.panel(visuals)
    val button = assets.button(visuals)
    // The panel spans x 245 to 715, so its horizontal centre is 480, which is the x used for the
    // centred title.
    drawPlatformPanel(245f, 120f, 470f, 394f, panel, visuals)
    drawCenteredText(texts.text(R.string.settings_title), 480f, 179f, 35f, Color(0xFFFFEEB1))
    drawPlatformButton(
        ShopHitRegions.PAUSE_SOUND,
        texts.text(SoundControlPresentation.labelResource(soundEnabled)),
        button,
        visuals.ui,
        soundEnabled,
        12f,
    )
    drawPlatformButton(
        LanguageHitRegions.SETTINGS_BUTTON,
        texts.text(R.string.button_language),
        button,
        visuals.ui,
        false,
        14f,
    )
    // The two tiles are 202 wide, so at lefts 270 and 488 they cover 270–472 and 488–690 and stay
    // inside the panel's 245–715 span.
    drawScoreTile(270f, texts.text(R.string.label_points), engine.score.toString(), visuals.ui)
    // With the candy theme the tile reads "candy" and shows the bare compact number; otherwise the
    // compact number is wrapped in the wallet_coins_value format.
    drawScoreTile(
        488f,
        texts.text(if (visuals.ui.isCandy) R.string.label_candy else R.string.label_coins),
        if (visuals.ui.isCandy) texts.compact(engine.walletCoins) else texts.text(R.string.wallet_coins_value, texts.compact(engine.walletCoins)),
        visuals.ui,
    )
    // Choices are speeds in tenths. Any value other than 5, 10 or 15 is shown as double speed.
    ShopHitRegions.PAUSE_SPEED_CHOICES.forEach { (region, tenths) ->
        drawPlatformButton(
            region,
            texts.text(when (tenths) { 5 -> R.string.speed_half; 10 -> R.string.speed_normal; 15 -> R.string.speed_one_half; else -> R.string.speed_double }),
            button,
            visuals.ui,
            engine.speedChoiceTenths == tenths,
            16f,
        )
    }
    // When the overlay is opened from the result screen, the label changes to "back to result" and
    // the text drops to 18 so the longer label fits.
    drawPlatformButton(
        ShopHitRegions.PAUSE_CONTINUE,
        texts.text(if (fromResult) R.string.button_back_to_result else R.string.button_continue_game),
        button,
        visuals.ui,
        true,
        if (fromResult) 18f else 20f,
    )
    drawPlatformButton(ShopHitRegions.PAUSE_SHOP, texts.text(R.string.button_shop), button, visuals.ui, false)
    drawPlatformButton(ShopHitRegions.PRIVACY, texts.text(R.string.button_privacy), button, visuals.ui, false, 14f)
    drawPlatformButton(ShopHitRegions.IMPRINT, texts.text(R.string.button_imprint), button, visuals.ui, false, 14f)
}

/**
 * Dims the scene, then draws a panel holding two add-coin buttons and a close button.
 */
fun DrawScope.drawTestCoinOverlay(
    visuals: ResolvedAdventureVisuals,
    assets: AdventureAssets,
    texts: AdventureTexts,
) {
    // A colour with alpha 0xAA (170 of 255) darkens the whole 960 by 540 scene while leaving it
    // visible underneath.
    drawRect(Color(0xAA0D2631), size = Size(960f, 540f))
    drawPlatformPanel(285f, 140f, 390f, 310f, assets.panel(visuals), visuals)
    drawCenteredText(texts.text(R.string.test_coins_title), 480f, 203f, 27f, Color(0xFFFFEEB1))
    drawCenteredText(texts.text(R.string.test_coins_subtitle), 480f, 227f, 16f, Color(0xFFFFF7DF))
    drawPlatformButton(ShopHitRegions.TEST_ADD_1000, texts.text(R.string.test_add_1000), assets.button(visuals), visuals.ui, true, 21f)
    drawPlatformButton(ShopHitRegions.TEST_ADD_10000, texts.text(R.string.test_add_10000), assets.button(visuals), visuals.ui, true, 21f)
    drawPlatformButton(ShopHitRegions.TEST_CLOSE, texts.text(R.string.button_close), assets.button(visuals), visuals.ui, false, 20f)
}

/**
 * The frame, tabs and arrows use activeVisuals, the equipped theme, while the clipped preview
 * window uses previewVisuals, so the candidate look appears inside an unchanged shop frame. The
 * badge depends on nowMillis because previewState can report a timed flash.
 */
fun DrawScope.drawShopOverlay(
    state: ShopUiState,
    product: CosmeticProduct?,
    activeVisuals: ResolvedAdventureVisuals,
    previewVisuals: ResolvedAdventureVisuals,
    assets: AdventureAssets,
    nowMillis: Long,
) {
    val panel = assets.panel(activeVisuals)
    val button = assets.button(activeVisuals)
    drawPlatformPanel(165f, 40f, 630f, 475f, panel, activeVisuals)

    drawCategoryButton(ShopHitRegions.CATEGORY_WORLD, CosmeticCategory.GAME_THEME, state.selectedCategory, activeVisuals.ui, assets)
    drawCategoryButton(ShopHitRegions.CATEGORY_PLAYER, CosmeticCategory.PLAYER_SKIN, state.selectedCategory, activeVisuals.ui, assets)
    drawCategoryButton(ShopHitRegions.CATEGORY_UI, CosmeticCategory.UI_THEME, state.selectedCategory, activeVisuals.ui, assets)
    drawArrow(ShopHitRegions.PREVIOUS, pointsRight = false, button = button, image = assets.shopArrow)
    drawArrow(ShopHitRegions.NEXT, pointsRight = true, button = button, image = assets.shopArrow)
    drawArrow(ShopHitRegions.BACK, pointsRight = false, button = button, image = assets.shopArrow, iconWidth = 46f)

    // The dark backing spans 276–684 × 146–429; the clip below is inset 6 px on each side to 396 ×
    // 271, which is exactly the area the two preview painters fill.
    drawRoundRect(
        color = Color(0xFF24160F),
        topLeft = Offset(276f, 146f),
        size = Size(408f, 283f),
        cornerRadius = CornerRadius(20f, 20f),
    )
    clipRect(282f, 152f, 678f, 423f) {
        // Only the UI-theme tab gets the UI mock-up; the world and player tabs both show the world
        // scene, which also contains the player sprite.
        if (state.selectedCategory == CosmeticCategory.UI_THEME) {
            drawUiPreview(previewVisuals, assets)
        } else {
            drawWorldPreview(previewVisuals, assets)
        }
    }
    // A 4 px stroke is centred on its path, so this border reaches from 276 to 280 on the left.
    // That covers the backing's outer edge and the clipped preview edge at 282 is left showing.
    drawRoundRect(
        color = Color(activeVisuals.ui.palette.borderArgb),
        topLeft = Offset(278f, 148f),
        size = Size(404f, 279f),
        cornerRadius = CornerRadius(18f, 18f),
        style = Stroke(width = 4f),
    )

    // No badge is drawn without a selected product. Both price states draw the same badge and
    // differ only in background, dark brown or red for the flash. Owned and active items show
    // different check images.
    if (product != null) {
        when (state.previewState(product, nowMillis = nowMillis)) {
            PreviewState.PRICE -> drawPriceBadge(product.price, assets.points(activeVisuals), Color(0xDD332014))
            PreviewState.INSUFFICIENT_FLASH -> drawPriceBadge(product.price, assets.points(activeVisuals), Color(0xEEE63832))
            PreviewState.OWNED -> drawOwnedCheck(assets.shopCheckOwned)
            PreviewState.ACTIVE -> drawOwnedCheck(assets.shopCheckActive)
        }
    }
}

/**
 * The price is rendered with Long.toString, so there is no digit grouping (12000 becomes "12000").
 * The localized label is passed in by the caller.
 */
fun purchaseConfirmationPresentation(
    product: CosmeticProduct,
    productLabel: String,
) = PurchaseConfirmationPresentation(
    productLabel = productLabel,
    priceText = product.price.toString(),
)

/**
 * The ground image passed here is used as the panel texture. The question text embeds the product
 * name from texts.productName.
 */
fun DrawScope.drawPurchaseConfirmation(
    product: CosmeticProduct,
    visuals: ResolvedAdventureVisuals,
    coin: ImageBitmap,
    ground: ImageBitmap,
    button: ImageBitmap,
    texts: AdventureTexts,
) {
    drawPlatformPanel(265f, 170f, 430f, 205f, ground, visuals)
    val presentation = purchaseConfirmationPresentation(product, texts.productName(product.id))
    drawCenteredText(
        texts.text(R.string.purchase_question, presentation.productLabel),
        480f,
        232f,
        23f,
        Color(0xFFFFF0C2),
    )
    // The coin covers x 427–461 and the price is centred at 500, so the icon and the number read
    // as a pair just around the panel's centre line.
    drawImage(coin, dstOffset = IntOffset(427, 248), dstSize = IntSize(34, 32), filterQuality = FilterQuality.High)
    drawCenteredText(presentation.priceText, 500f, 275f, 22f, Color(0xFFFFF0C2))
    drawPlatformButton(ShopHitRegions.CANCEL_PURCHASE, texts.text(R.string.button_cancel), button, visuals.ui, false, 16f)
    drawPlatformButton(ShopHitRegions.CONFIRM_PURCHASE, texts.text(R.string.button_buy), button, visuals.ui, true, 17f)
}

/**
 * Stacks the scene back to front: background, checkpoint, ground, thorn, cat, floating ground,
 * then player, so each later image covers the earlier ones.
 */
private fun DrawScope.drawWorldPreview(
    visuals: ResolvedAdventureVisuals,
    assets: AdventureAssets,
) {
    val background = assets.visual(visuals.world.backgroundKey)
    drawImage(background, dstOffset = IntOffset(282, 152), dstSize = IntSize(396, 271), filterQuality = FilterQuality.High)
    val checkpoint = assets.visual(visuals.world.checkpointKey)
    // Scales the checkpoint to a fixed height of 58 while keeping its aspect ratio; for example, a
    // 120 × 240 image becomes 29 × 58. The floor of 1 keeps the size from reaching zero.
    val checkpointWidth = (checkpoint.width * 58f / checkpoint.height).roundToInt().coerceAtLeast(1)
    drawImage(checkpoint, dstOffset = IntOffset(315, 289), dstSize = IntSize(checkpointWidth, 58), filterQuality = FilterQuality.High)

    drawImage(
        assets.visual(visuals.world.groundKey),
        dstOffset = IntOffset(282, 342),
        dstSize = IntSize(396, 81),
        colorFilter = ColorFilter.tint(Color(visuals.world.groundTintArgb), BlendMode.Modulate),
        filterQuality = FilterQuality.High,
    )
    // The thorn is 46 high at top 296, so its bottom rests at 342, the top of the ground strip.
    drawImage(
        assets.visual(visuals.world.thornKey),
        dstOffset = IntOffset(591, 296),
        dstSize = IntSize(48, 46),
        colorFilter = ColorFilter.tint(Color(visuals.world.thornTintArgb), BlendMode.Modulate),
        filterQuality = FilterQuality.High,
    )

    val player = visuals.player
    val catFrame = visuals.world.catFrames.first()
    // Anchor (0.5, 1) puts the cat's bottom centre at (530, 344), just on the ground top.
    drawPreviewSprite(assets.visual(visuals.world.catSheetKey), catFrame, 530f, 344f, 0.5f, 1f)
    drawImage(
        assets.visual(visuals.world.floatingGroundKey),
        dstOffset = IntOffset(485, 250),
        dstSize = IntSize(100, 24),
        filterQuality = FilterQuality.High,
    )
    // Uses the second frame when there is one and falls back to the first. The frames list must
    // not be empty, because first() throws on an empty list.
    val frame = player.frames.getOrElse(1) { player.frames.first() }
    drawPreviewSprite(assets.visual(player.sheetKey), frame, 430f, 348f, player.anchorX, player.anchorY)
}

/**
 * Shows a UI theme as a mock-up: a tinted backdrop, a themed panel, the three pickup icons and a
 * sample button.
 */
private fun DrawScope.drawUiPreview(
    visuals: ResolvedAdventureVisuals,
    assets: AdventureAssets,
) {
    // Known palette ids get their own backdrop colour; any other id gets the default blue-grey.
    val background = when (visuals.ui.palette.id) {
        "ui_christmas" -> 0xFF86A9C7
        "ui_city" -> 0xFF647E94
        "ui_candy" -> 0xFFE6A5BB
        else -> 0xFF36546A
    }
    drawRect(Color(background), topLeft = Offset(282f, 152f), size = Size(396f, 271f))
    drawPlatformPanel(345f, 195f, 270f, 180f, assets.panel(visuals), visuals)
    // Icons are 57 wide with a 72 px step, at x 375, 447 and 519, so the last ends at 576, inside
    // the panel's 345–615 span.
    listOf(
        visuals.ui.pickupPointsKey,
        visuals.ui.pickupMinusKey,
        visuals.ui.pickupStarKey,
    ).forEachIndexed { index, key ->
        drawImage(
            assets.visual(key),
            dstOffset = IntOffset(375 + index * 72, 245),
            dstSize = IntSize(57, 31),
            filterQuality = FilterQuality.High,
        )
    }
    // This region is only used for layout here and always shows the active check on a highlighted
    // surface.
    drawPlatformImageButton(
        TouchRegion(385f, 295f, 575f, 343f),
        assets.shopCheckActive,
        assets.button(visuals),
        visuals.ui,
    )
}

/**
 * Draws one frame cut from a sprite sheet at 28% size. The anchor fractions pick which point of
 * the scaled frame lands on (x, y). For example, a 200 × 300 frame becomes 56 × 84, and with
 * anchor (0.5, 1) at (530, 344) its top-left is (502, 260).
 */
private fun DrawScope.drawPreviewSprite(
    sheet: ImageBitmap,
    frame: SpriteFrame,
    x: Float,
    y: Float,
    spriteAnchorX: Float,
    spriteAnchorY: Float,
) {
    val scale = 0.28f
    val width = (frame.width * scale).roundToInt().coerceAtLeast(1)
    val height = (frame.height * scale).roundToInt().coerceAtLeast(1)
    drawImage(
        sheet,
        srcOffset = IntOffset(frame.x, frame.y),
        srcSize = IntSize(frame.width, frame.height),
        dstOffset = IntOffset(
            (x - width * spriteAnchorX).roundToInt(),
            (y - height * spriteAnchorY).roundToInt(),
        ),
        dstSize = IntSize(width, height),
        filterQuality = FilterQuality.High,
    )
}

/**
 * The badge covers x 403–557, centred on 480. The coin sits at 420–458 and the price is centred at
 * 505 to its right.
 */
private fun DrawScope.drawPriceBadge(
    price: Long,
    coin: ImageBitmap,
    background: Color,
) {
    drawRoundRect(
        color = background,
        topLeft = Offset(403f, 320f),
        size = Size(154f, 58f),
        cornerRadius = CornerRadius(22f, 22f),
    )
    drawImage(coin, dstOffset = IntOffset(420, 331), dstSize = IntSize(38, 36), filterQuality = FilterQuality.High)
    drawCenteredText(price.toString(), 505f, 357f, 25f, Color.White)
}

/**
 * Centred at (480, 345), near the middle of the price badge, so the check takes the badge's place.
 */
private fun DrawScope.drawOwnedCheck(image: ImageBitmap) {
    drawCenteredImage(image, Offset(480f, 345f), maxWidth = 68f, maxHeight = 68f)
}

/**
 * The button image comes from the theme's buttonKey when it is set, otherwise from the default
 * menu button.
 */
private fun DrawScope.drawCategoryButton(
    region: TouchRegion,
    category: CosmeticCategory,
    selected: CosmeticCategory,
    uiTheme: ResolvedUiTheme,
    assets: AdventureAssets,
) {
    val button = uiTheme.buttonKey?.let { assets.visual(it) } ?: assets.menuButton
    drawButtonSurface(region, button, selected = category == selected)
    val icon = when (category) {
        CosmeticCategory.GAME_THEME -> assets.visual("runner_background")
        CosmeticCategory.PLAYER_SKIN -> assets.visual("dog_runner_sheet")
        CosmeticCategory.UI_THEME -> assets.visual(uiTheme.pickupPointsKey)
    }
    // The player icon is cut from a sprite sheet; the others are drawn whole.
    val spriteFrame = if (category == CosmeticCategory.PLAYER_SKIN) SpriteAtlas.dog.first() else null
    if (spriteFrame == null) {
        drawImage(
            icon,
            dstOffset = IntOffset(region.centerX.toInt() - 21, region.centerY.toInt() - 21),
            dstSize = IntSize(42, 42),
            filterQuality = FilterQuality.High,
        )
    } else {
        drawImage(
            icon,
            srcOffset = IntOffset(spriteFrame.x, spriteFrame.y),
            srcSize = IntSize(spriteFrame.width, spriteFrame.height),
            dstOffset = IntOffset(region.centerX.toInt() - 25, region.centerY.toInt() - 25),
            dstSize = IntSize(50, 50),
            filterQuality = FilterQuality.High,
        )
    }
    // The selected tab also gets an accent outline inset 2 px inside the region, on top of its
    // untinted surface.
    if (category == selected) {
        drawRoundRect(
            color = Color(uiTheme.palette.accentArgb),
            topLeft = Offset(region.left + 2f, region.top + 2f),
            size = Size(region.right - region.left - 4f, region.bottom - region.top - 4f),
            cornerRadius = CornerRadius(12f, 12f),
            style = Stroke(width = 3f),
        )
    }
}

/**
 * One arrow image serves both directions: left-pointing arrows are its mirror, so the image itself
 * must point right. The icon's height is capped at the region height minus 24, leaving 12 px above
 * and below.
 */
private fun DrawScope.drawArrow(
    region: TouchRegion,
    pointsRight: Boolean,
    button: ImageBitmap,
    image: ImageBitmap,
    iconWidth: Float = 62f,
) {
    drawButtonSurface(region, button)
    drawCenteredImage(
        image,
        Offset(region.centerX, region.centerY),
        maxWidth = iconWidth,
        maxHeight = region.bottom - region.top - 24f,
        mirrorHorizontally = !pointsRight,
    )
}

/**
 * Scales uniformly by the smaller of the two fit ratios, so the image fits both limits and can
 * also be enlarged. For example, a 100 × 50 image with limits 62 × 40 gets scale min(0.62, 0.8) =
 * 0.62 and becomes 62 × 31, centred on center.
 */
private fun DrawScope.drawCenteredImage(
    image: ImageBitmap,
    center: Offset,
    maxWidth: Float,
    maxHeight: Float,
    mirrorHorizontally: Boolean = false,
) {
    val scale = minOf(maxWidth / image.width, maxHeight / image.height)
    val width = (image.width * scale).roundToInt().coerceAtLeast(1)
    val height = (image.height * scale).roundToInt().coerceAtLeast(1)
    val left = (center.x - width / 2f).roundToInt()
    val top = (center.y - height / 2f).roundToInt()
    // Mirroring pivots on the centre, so the flipped image stays in the same place; without a
    // pivot the flip would move it off-screen.
    withTransform({
        if (mirrorHorizontally) scale(scaleX = -1f, scaleY = 1f, pivot = center)
    }) {
        drawImage(
            image,
            dstOffset = IntOffset(left, top),
            dstSize = IntSize(width, height),
            filterQuality = FilterQuality.High,
        )
    }
}

/**
 * Fills a rounded rectangle with a dark base, a tinted 3 × 3 texture and a shaded body, then
 * outlines it with the theme border.
 */
fun DrawScope.drawPlatformPanel(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    ground: ImageBitmap,
    visuals: ResolvedAdventureVisuals,
) {
    // The clip path matches the panel's 14 px corners, so the square texture cells do not spill
    // past the rounded outline.
    val shape = Path().apply {
        addRoundRect(RoundRect(Rect(left, top, left + width, top + height), CornerRadius(14f, 14f)))
    }
    drawRoundRect(
        color = Color(0xFF24160F),
        topLeft = Offset(left, top),
        size = Size(width, height),
        cornerRadius = CornerRadius(14f, 14f),
    )
    clipPath(shape) {
        // Stretch the ground texture over the panel as a 3x3 grid of cells.
        val cellWidth = width / 3f
        val cellHeight = height / 3f
        repeat(3) { row ->
            repeat(3) { column ->
                val sourceX = ground.width * column / 3
                // Integer division gives the source cell starts. The cap keeps a full third-height
                // cell inside the image; for a 100 px image, row 2 gives 66, which is under the
                // limit 100 − 33 = 67.
                val sourceY = if (row == 0) 0 else (ground.height * row / 3)
                    .coerceAtMost(ground.height - ground.height / 3)
                drawImage(
                    ground,
                    srcOffset = IntOffset(sourceX, sourceY),
                    srcSize = IntSize(ground.width / 3, ground.height / 3),
                    dstOffset = IntOffset((left + column * cellWidth).toInt(), (top + row * cellHeight).toInt()),
                    dstSize = IntSize(cellWidth.toInt() + 2, cellHeight.toInt() + 2),
                    colorFilter = ColorFilter.tint(
                        Color(if (visuals.ui.textureKey != null) 0xFFFFFFFF.toInt() else visuals.world.groundTintArgb),
                        BlendMode.Modulate,
                    ),
                    filterQuality = FilterQuality.High,
                )
            }
        }
        // Darkens everything below the top 53 px, leaving a lighter header strip behind the panel
        // title.
        drawRect(
            color = Color(0x7A1D130B),
            topLeft = Offset(left, top + 53f),
            size = Size(width, height - 53f),
        )
    }
    // Drawn after the clip block, so the 3 px stroke is not cut at the rounded edges.
    drawRoundRect(
        color = Color(visuals.ui.palette.borderArgb),
        topLeft = Offset(left, top),
        size = Size(width, height),
        cornerRadius = CornerRadius(14f, 14f),
        style = Stroke(width = 3f),
    )
}

/**
 * Primary buttons draw their surface untinted and the others are dimmed. The baseline sits
 * textSize × 0.36 below the region centre, which roughly centres the text vertically; for size 20
 * that is 7.2 px.
 */
fun DrawScope.drawPlatformButton(
    region: TouchRegion,
    label: String,
    ground: ImageBitmap,
    uiTheme: ResolvedUiTheme,
    primary: Boolean,
    textSize: Float = 20f,
) {
    drawButtonSurface(region, ground, selected = primary)
    drawCenteredText(label, region.centerX, region.centerY + textSize * 0.36f, textSize, Color(0xFFFFF0D5))
}

private fun DrawScope.drawPlatformImageButton(
    region: TouchRegion,
    image: ImageBitmap,
    ground: ImageBitmap,
    uiTheme: ResolvedUiTheme,
) {
    drawButtonSurface(region, ground, selected = true)
    drawCenteredImage(image, Offset(region.centerX, region.centerY), maxWidth = 34f, maxHeight = 34f)
}

/**
 * NineSliceLayout.tiles supplies matching source and destination rectangles, so the button image
 * is stretched into the region by tiles. Unselected surfaces are multiplied by a warm light grey,
 * which dims them slightly.
 */
private fun DrawScope.drawButtonSurface(
    region: TouchRegion,
    image: ImageBitmap,
    selected: Boolean = false,
) {
    NineSliceLayout.tiles(image.width, image.height, region).forEach { tile ->
        drawImage(
            image = image,
            srcOffset = IntOffset(tile.source.x, tile.source.y),
            srcSize = IntSize(tile.source.width, tile.source.height),
            dstOffset = IntOffset(tile.destination.x, tile.destination.y),
            dstSize = IntSize(tile.destination.width, tile.destination.height),
            colorFilter = if (selected) null else ColorFilter.tint(Color(0xFFE0D0C0), BlendMode.Modulate),
            filterQuality = FilterQuality.High,
        )
    }
}

/**
 * A translucent tile 202 × 65 at y 205 with a theme border. The label is in the accent colour and
 * the value is white, both centred at left + 101.
 */
private fun DrawScope.drawScoreTile(
    left: Float,
    label: String,
    value: String,
    uiTheme: ResolvedUiTheme,
) {
    drawRoundRect(
        color = Color(0xAA3A1E11),
        topLeft = Offset(left, 205f),
        size = Size(202f, 65f),
        cornerRadius = CornerRadius(12f, 12f),
    )
    drawRoundRect(
        color = Color(uiTheme.palette.borderArgb),
        topLeft = Offset(left, 205f),
        size = Size(202f, 65f),
        cornerRadius = CornerRadius(12f, 12f),
        style = Stroke(width = 2f),
    )
    drawCenteredText(label, left + 101f, 229f, 15f, Color(uiTheme.palette.accentArgb))
    drawCenteredText(value, left + 101f, 260f, 24f, Color.White)
}

/**
 * Text goes through the native canvas with a Paint that is centre-aligned, so x is the horizontal
 * centre and baselineY is the text baseline, not its top. A new anti-aliased Paint with a bold
 * condensed face and a soft dark shadow is built on every call.
 */
private fun DrawScope.drawCenteredText(
    text: String,
    x: Float,
    baselineY: Float,
    textSize: Float,
    color: Color,
) {
    drawContext.canvas.nativeCanvas.drawText(
        text,
        x,
        baselineY,
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            this.color = color.toArgb()
            this.textSize = textSize
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
            setShadowLayer(1.5f, 0f, 1f, AndroidColor.argb(170, 30, 17, 8))
        },
    )
}

/**
 * Converts each 0–1 colour channel to a 0–255 integer; for example, alpha 0.667 becomes 170.
 */
private fun Color.toArgb(): Int = AndroidColor.argb(
    (alpha * 255).roundToInt(),
    (red * 255).roundToInt(),
    (green * 255).roundToInt(),
    (blue * 255).roundToInt(),
)
