/*
 * Turns a cosmetic loadout into concrete drawing inputs: asset keys, palettes, sprite frames and
 * anchors for the world, the player and the UI. resolve looks up the selected game theme, player
 * skin and UI theme in the cosmetic catalog, swaps any unknown or wrong-category id for that
 * category's standard product, then fills each missing slot or palette from the standard product.
 * The palette and player-definition maps are fixed at construction and keyed by palette or product
 * id, so they must hold the standard products' entries or resolve throws. Nothing is cached; each
 * call rebuilds the whole result.
 */
package de.telbetec.adventures.graphics

import de.telbetec.adventures.shop.CosmeticAssetSlots
import de.telbetec.adventures.shop.CosmeticCatalog
import de.telbetec.adventures.shop.CosmeticCategory
import de.telbetec.adventures.shop.CosmeticLoadout
import de.telbetec.adventures.shop.CosmeticProduct

/**
 * The three maps default to the companion's built-in tables; a caller can pass its own, but their
 * keys must match the palette and product ids used by the catalog.
 */
class AdventureVisualCatalog(
    private val cosmeticCatalog: CosmeticCatalog,
    private val playerDefinitions: Map<String, PlayerVisualDefinition> = defaultPlayerDefinitions(),
    private val worldPalettes: Map<String, WorldPalette> = defaultWorldPalettes(),
    private val uiPalettes: Map<String, UiPalette> = defaultUiPalettes(),
) {
    /**
     * Resolves each category independently, so a stale or mistyped id in one slot of the loadout
     * only resets that slot to standard and leaves the others as chosen.
     */
    fun resolve(loadout: CosmeticLoadout): ResolvedAdventureVisuals {
        val standardGameTheme = standardProduct(CosmeticCategory.GAME_THEME)
        val selectedGameTheme = selectedProduct(CosmeticCategory.GAME_THEME, loadout.gameThemeId)
        val standardPlayerSkin = standardProduct(CosmeticCategory.PLAYER_SKIN)
        val selectedPlayerSkinCandidate =
            selectedProduct(CosmeticCategory.PLAYER_SKIN, loadout.playerSkinId)
        // A skin without a visual definition falls back to the standard skin.
        val playerSkinProduct =
            if (playerDefinitions[selectedPlayerSkinCandidate.id] == null) {
                standardPlayerSkin
            } else {
                selectedPlayerSkinCandidate
            }
        val standardUiTheme = standardProduct(CosmeticCategory.UI_THEME)
        val selectedUiTheme = selectedProduct(CosmeticCategory.UI_THEME, loadout.uiThemeId)
        val mergedThemeSlots =
            mergeSlots(standardGameTheme.assetSlots, selectedGameTheme.assetSlots)
        // Evaluated before the selected palette is checked, so a standard game theme with no
        // palette id, or one missing from worldPalettes, throws even when the selected theme has a
        // valid palette.
        val standardWorldPalette =
            worldPalettes.getValue(
                standardGameTheme.paletteId ?: throw IllegalArgumentException("Standard-Weltpalette fehlt"),
            )
        // A selected palette id that is absent from worldPalettes falls back silently to the
        // standard palette instead of failing.
        val worldPalette = selectedGameTheme.paletteId?.let(worldPalettes::get) ?: standardWorldPalette
        // The skin's own cat sheet wins over the theme's, so a skin can carry its companion cat;
        // if neither skin nor merged theme has one, requireNotNull throws
        // IllegalArgumentException.
        val catSheetKey = requireNotNull(playerSkinProduct.assetSlots.catSheetKey ?: mergedThemeSlots.catSheetKey)
        // Cannot miss for a selected skin, because the fallback above keeps only skins with a
        // definition; it throws NoSuchElementException only if the standard skin itself has no
        // entry.
        val playerDefinition = playerDefinitions.getValue(playerSkinProduct.id)
        // Player sheet comes from the skin or the standard skin, never from the game theme's
        // slots.
        val playerSheetKey =
            playerSkinProduct.assetSlots.playerSheetKey
                ?: standardPlayerSkin.assetSlots.playerSheetKey
                ?: error("Standard-Player-Sheet fehlt")
        // Same fallback as the world palette, except that the standard UI palette is looked up
        // only when the selected one is missing or unknown.
        val uiPalette =
            selectedUiTheme.paletteId?.let(uiPalettes::get)
                ?: uiPalettes.getValue(
                    standardUiTheme.paletteId ?: throw IllegalArgumentException("Standard-UI-Palette fehlt"),
                )
        // Every world key is mandatory after merging; floatingGroundKey can only be null when no
        // ground key exists either, because mergeSlots falls back to ground keys for it.
        val worldTheme =
            ResolvedWorldTheme(
                backgroundKey = requireNotNull(mergedThemeSlots.backgroundKey),
                groundKey = requireNotNull(mergedThemeSlots.groundKey),
                thornKey = requireNotNull(mergedThemeSlots.thornKey),
                catSheetKey = catSheetKey,
                palette = worldPalette,
                floatingGroundKey = requireNotNull(mergedThemeSlots.floatingGroundKey),
                checkpointKey = requireNotNull(mergedThemeSlots.checkpointKey),
                checkpointAnchorX =
                    when (mergedThemeSlots.checkpointKey) {
                        "candy_checkpoint" -> 0.18f
                        "city_lamppost_day", "city_lamppost_night" -> 0.50f
                        "christmas_checkpoint" -> 0.34f
                        else -> 0.10f
                    },
                catFrames =
                    when (catSheetKey) {
                        "cat_hero_sheet" -> SpriteAtlas.heroCat
                        "cat_christmas_sheet" -> SpriteAtlas.christmasCat
                        else -> SpriteAtlas.cat
                    },
            )
        // Frames and anchors come from the chosen skin's definition; the destination size fields
        // are taken as the definition holds them, since the default definitions pass none.
        val playerSkin =
            ResolvedPlayerSkin(
                sheetKey = playerSheetKey,
                frames = playerDefinition.frames,
                anchorX = playerDefinition.anchorX,
                anchorY = playerDefinition.anchorY,
                destinationWidth = playerDefinition.destinationWidth,
                destinationHeight = playerDefinition.destinationHeight,
            )
        // Texture and button keys may stay null when neither theme sets them, while pickup keys
        // fall back to fixed coin keys rather than to the standard UI theme's slots.
        val uiTheme =
            ResolvedUiTheme(
                palette = uiPalette,
                textureKey = selectedUiTheme.assetSlots.uiTextureKey ?: standardUiTheme.assetSlots.uiTextureKey,
                buttonKey = selectedUiTheme.assetSlots.uiButtonKey ?: standardUiTheme.assetSlots.uiButtonKey,
                pickupPointsKey = selectedUiTheme.assetSlots.pickupPointsKey ?: "coin_points",
                pickupMinusKey = selectedUiTheme.assetSlots.pickupMinusKey ?: "coin_minus",
                pickupStarKey = selectedUiTheme.assetSlots.pickupStarKey ?: "coin_star",
                pickupWingsKey = selectedUiTheme.assetSlots.pickupWingsKey ?: "coin_wings",
                pickupHourglassKey = selectedUiTheme.assetSlots.pickupHourglassKey ?: "coin_hourglass",
            )
        return ResolvedAdventureVisuals(
            world = worldTheme,
            player = playerSkin,
            ui = uiTheme,
        )
    }

    /**
     * Returns the standard product when the id is unknown or names another category; for example a
     * UI theme id given as gameThemeId yields the standard game theme.
     */
    private fun selectedProduct(
        category: CosmeticCategory,
        productId: String,
    ): CosmeticProduct {
        val product = cosmeticCatalog.product(productId)
        return if (product != null && product.category == category) {
            product
        } else {
            standardProduct(category)
        }
    }

    /**
     * getValue throws NoSuchElementException when the catalog has no standard id for the category.
     */
    private fun standardProduct(category: CosmeticCategory): CosmeticProduct =
        cosmeticCatalog.requireProduct(cosmeticCatalog.standardIds.getValue(category))

    /**
     * Merges field by field with the selected value winning; fields not passed here take
     * CosmeticAssetSlots' constructor defaults, so resolve reads UI button and pickup keys
     * straight from the UI theme products.
     */
    private fun mergeSlots(
        standard: CosmeticAssetSlots,
        selected: CosmeticAssetSlots,
    ): CosmeticAssetSlots =
        CosmeticAssetSlots(
            backgroundKey = selected.backgroundKey ?: standard.backgroundKey,
            groundKey = selected.groundKey ?: standard.groundKey,
            thornKey = selected.thornKey ?: standard.thornKey,
            catSheetKey = selected.catSheetKey ?: standard.catSheetKey,
            playerSheetKey = selected.playerSheetKey ?: standard.playerSheetKey,
            uiTextureKey = selected.uiTextureKey ?: standard.uiTextureKey,
            floatingGroundKey =
                selected.floatingGroundKey
                    ?: selected.groundKey
                    ?: standard.floatingGroundKey
                    ?: standard.groundKey,
            checkpointKey = selected.checkpointKey ?: standard.checkpointKey,
        )

    companion object {
        // Keys are player-skin product ids; a skin missing here is treated by resolve as unusable
        // and replaced by the standard skin.
        fun defaultPlayerDefinitions(): Map<String, PlayerVisualDefinition> =
            mapOf(
                "player_standard" to
                    PlayerVisualDefinition(
                        frames = SpriteAtlas.dog,
                        anchorX = 0.5f,
                        anchorY = 1f,
                    ),
                "player_hero" to
                    PlayerVisualDefinition(
                        frames = SpriteAtlas.heroDog,
                        anchorX = 0.5f,
                        anchorY = 1f,
                    ),
                "player_christmas" to
                    PlayerVisualDefinition(
                        frames = SpriteAtlas.christmasDog,
                        anchorX = 0.5f,
                        anchorY = 1f,
                    ),
            )

        // Each key repeats the palette's own id; the hex literals exceed Int range as Long values,
        // so toInt() keeps their 32 bits as a signed Int.
        fun defaultWorldPalettes(): Map<String, WorldPalette> =
            mapOf(
                "world_day" to
                    WorldPalette(
                        id = "world_day",
                        worldTintArgb = 0xffffffff.toInt(),
                        groundTintArgb = 0xffffffff.toInt(),
                        thornTintArgb = 0xffffffff.toInt(),
                    ),
                "world_night" to
                    WorldPalette(
                        id = "world_night",
                        worldTintArgb = 0xffd2e1ff.toInt(),
                        groundTintArgb = 0xff65738c.toInt(),
                        thornTintArgb = 0xff596b78.toInt(),
                    ),
                "world_city_night" to
                    WorldPalette(
                        id = "world_city_night",
                        worldTintArgb = 0xffd7e2ff.toInt(),
                        groundTintArgb = 0xff778195.toInt(),
                        thornTintArgb = 0xff8895aa.toInt(),
                    ),
                "world_christmas_night" to
                    WorldPalette(
                        id = "world_christmas_night",
                        worldTintArgb = 0xffe1eaff.toInt(),
                        groundTintArgb = 0xffadbbd4.toInt(),
                        thornTintArgb = 0xff9ba9c0.toInt(),
                    ),
            )

        // Keys are UI palette ids referenced by UI theme products, and each repeats the palette's
        // id field.
        fun defaultUiPalettes(): Map<String, UiPalette> =
            mapOf(
                "ui_standard" to
                    UiPalette(
                        id = "ui_standard",
                        panelArgb = 0xff263647.toInt(),
                        borderArgb = 0xff55331e.toInt(),
                        buttonArgb = 0xff4f7a46.toInt(),
                        accentArgb = 0xffffd76a.toInt(),
                    ),
                "ui_candy" to
                    UiPalette(
                        id = "ui_candy",
                        panelArgb = 0xff4a261c.toInt(),
                        borderArgb = 0xfff9c9d9.toInt(),
                        buttonArgb = 0xff6d341f.toInt(),
                        accentArgb = 0xffffd1e8.toInt(),
                    ),
                "ui_city" to
                    UiPalette(
                        id = "ui_city",
                        panelArgb = 0xff442d2b.toInt(),
                        borderArgb = 0xff8394a5.toInt(),
                        buttonArgb = 0xff455a6d.toInt(),
                        accentArgb = 0xffffd98c.toInt(),
                    ),
                "ui_christmas" to
                    UiPalette(
                        id = "ui_christmas",
                        panelArgb = 0xff3c2b25.toInt(),
                        borderArgb = 0xffcbeaff.toInt(),
                        buttonArgb = 0xff73412c.toInt(),
                        accentArgb = 0xffffe2a4.toInt(),
                    ),
            )
    }
}
