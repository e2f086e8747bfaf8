/*
 * Holds the fixed list of cosmetic products and checks it once at construction: ids must be
 * non-blank and unique, prices must not be negative, and each category must have one free standard
 * product of that same category. After the checks, the products are indexed by id, and every
 * lookup reads from that index. normalize repairs a player snapshot against the catalog. It adds
 * the standard products to the owned set and resets any active choice that is unknown, in the
 * wrong category or not owned. builtIn assembles the shipped catalog.
 */
package de.telbetec.adventures.shop

/**
 * Any failed check in init throws IllegalArgumentException, from require or requireNotNull, so a
 * constructed catalog always satisfies every rule listed there.
 */
class CosmeticCatalog(
    val products: List<CosmeticProduct>,
    val standardIds: Map<CosmeticCategory, String>,
) {
    /**
     * Assigned exactly once in init, after the uniqueness check, so associateBy drops no product
     * here.
     */
    private val productsById: Map<String, CosmeticProduct>

    init {
        require(products.all { it.id.isNotBlank() }) { "Produkt-IDs dürfen nicht leer sein" }
        // Compares the distinct count with the total count. For example, ids [a, b, a] give 2
        // distinct against 3 products, so construction fails.
        require(products.map { it.id }.distinct().size == products.size) {
            "Produkt-IDs müssen eindeutig sein"
        }
        require(products.all { it.price >= 0 }) { "Produktpreise dürfen nicht negativ sein" }
        // The keys must equal the full set of enum entries, so a catalog with a category missing
        // is rejected here. This is what lets normalize call getValue for every category without a
        // lookup failure.
        require(standardIds.keys == CosmeticCategory.entries.toSet()) {
            "Jede Kategorie benötigt genau ein Standardprodukt"
        }
        // Built before the loop below, because each standard id is resolved through this map.
        productsById = products.associateBy { it.id }
        // Each standard id must name an existing product of its own category that costs nothing,
        // because normalize hands these products to every player as already owned.
        standardIds.forEach { (category, productId) ->
            val product = requireNotNull(productsById[productId]) { "Standardprodukt fehlt: $productId" }
            require(product.category == category) { "Standardprodukt gehört zur falschen Kategorie" }
            require(product.price == 0L) { "Standardprodukte müssen kostenlos sein" }
        }
    }

    /**
     * Returns null for any id not in the catalog, including blank ids, since blank ids cannot be
     * present after init.
     */
    fun product(productId: String): CosmeticProduct? = productsById[productId]

    /**
     * Use this variant where an unknown id is a caller error rather than a normal case.
     */
    fun requireProduct(productId: String): CosmeticProduct =
        product(productId) ?: throw IllegalArgumentException("Unbekanntes Kosmetikprodukt: $productId")

    /**
     * Filters on every call rather than caching. sortedBy is stable, so products with equal prices
     * keep their list order. For GAME_THEME this gives standard (0), then night, Christmas day and
     * Christmas night (all 200), then city day and city night (300), then candy (400).
     */
    fun products(category: CosmeticCategory): List<CosmeticProduct> =
        products.filter { it.category == category }.sortedBy { it.price }

    /**
     * Standardprodukte gelten immer als besessen; eine ungültige oder nicht besessene
     * Auswahl fällt auf das Standardprodukt der Kategorie zurück.
     */
    fun normalize(snapshot: CosmeticSnapshot): CosmeticSnapshot {
        // The union keeps owned ids that the catalog does not know; they pass into the returned
        // inventory unchanged. Adding the standard ids makes them count as owned, so they never
        // fail the ownership test below.
        val owned = snapshot.inventory.ownedIds + standardIds.values
        // This is a var because each category may replace its slot in turn, and withActive returns
        // a new loadout instead of changing this one.
        var loadout = snapshot.loadout
        CosmeticCategory.entries.forEach { category ->
            val activeId = loadout.activeId(category)
            val activeProduct = productsById[activeId]
            // There are three reset cases. If the active id is unknown, productsById returns null.
            // If the product belongs to another category, it fails the category check; for
            // example, player_hero set as the game theme is reset to world_standard. If the player
            // does not own it, it fails the ownership check; for example, ui_candy active but not
            // bought is reset to ui_standard.
            if (activeProduct == null || activeProduct.category != category || activeId !in owned) {
                loadout = loadout.withActive(category, standardIds.getValue(category))
            }
        }
        // Other snapshot fields are copied unchanged. A negative coin balance is clamped to 0 (-50
        // becomes 0, while 120 stays 120). The inventory is replaced by the widened owned set.
        return snapshot.copy(
            walletCoins = snapshot.walletCoins.coerceAtLeast(0L),
            inventory = CosmeticInventory(owned),
            loadout = loadout,
        )
    }

    companion object {
        /**
         * Each call builds a new catalog and runs the init checks again. The three standard
         * products are the ones priced 0, and the map below points each category at one of them,
         * as init requires.
         */
        fun builtIn(): CosmeticCatalog = CosmeticCatalog(
            products = listOf(
                CosmeticProduct(
                    id = CosmeticIds.WORLD_STANDARD,
                    category = CosmeticCategory.GAME_THEME,
                    price = 0,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(
                        backgroundKey = "runner_background",
                        thornKey = "bush",
                        groundKey = "ground_tile",
                        catSheetKey = "cat_patrol_sheet",
                        floatingGroundKey = "ground_tile",
                        checkpointKey = "checkpoint_flag",
                    ),
                    paletteId = "world_day",
                ),
                CosmeticProduct(
                    id = CosmeticIds.WORLD_NIGHT,
                    category = CosmeticCategory.GAME_THEME,
                    price = 200,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(backgroundKey = "runner_background_night"),
                    paletteId = "world_night",
                ),
                CosmeticProduct(
                    id = CosmeticIds.WORLD_CANDY,
                    category = CosmeticCategory.GAME_THEME,
                    price = 400,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(
                        backgroundKey = "candy_background",
                        thornKey = "candy_fork",
                        groundKey = "candy_ground",
                        floatingGroundKey = "candy_chocolate",
                        checkpointKey = "candy_checkpoint",
                    ),
                    paletteId = "world_day",
                ),
                CosmeticProduct(
                    id = CosmeticIds.WORLD_CITY_DAY,
                    category = CosmeticCategory.GAME_THEME,
                    price = 300,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(
                        backgroundKey = "city_background_day",
                        thornKey = "city_barrier",
                        groundKey = "city_brick_roof",
                        floatingGroundKey = "city_steel_beam",
                        checkpointKey = "city_lamppost_day",
                    ),
                    paletteId = "world_day",
                ),
                CosmeticProduct(
                    id = CosmeticIds.WORLD_CITY_NIGHT,
                    category = CosmeticCategory.GAME_THEME,
                    price = 300,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(
                        backgroundKey = "city_background_night",
                        thornKey = "city_barrier",
                        groundKey = "city_brick_roof",
                        floatingGroundKey = "city_steel_beam",
                        checkpointKey = "city_lamppost_night",
                    ),
                    paletteId = "world_city_night",
                ),
                CosmeticProduct(
                    id = CosmeticIds.WORLD_CHRISTMAS_DAY,
                    category = CosmeticCategory.GAME_THEME,
                    price = 200,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(
                        backgroundKey = "christmas_background_day",
                        thornKey = "christmas_woodpile",
                        groundKey = "christmas_snow_ground",
                        floatingGroundKey = "christmas_snow_log",
                        checkpointKey = "christmas_checkpoint",
                    ),
                    paletteId = "world_day",
                ),
                CosmeticProduct(
                    id = CosmeticIds.WORLD_CHRISTMAS_NIGHT,
                    category = CosmeticCategory.GAME_THEME,
                    price = 200,
                    previewKind = CosmeticPreviewKind.WORLD,
                    assetSlots = CosmeticAssetSlots(
                        backgroundKey = "christmas_background_night",
                        thornKey = "christmas_woodpile",
                        groundKey = "christmas_snow_ground",
                        floatingGroundKey = "christmas_snow_log",
                        checkpointKey = "christmas_checkpoint",
                    ),
                    paletteId = "world_christmas_night",
                ),
                CosmeticProduct(
                    id = CosmeticIds.PLAYER_STANDARD,
                    category = CosmeticCategory.PLAYER_SKIN,
                    price = 0,
                    previewKind = CosmeticPreviewKind.PLAYER,
                    assetSlots = CosmeticAssetSlots(playerSheetKey = "dog_runner_sheet"),
                ),
                CosmeticProduct(
                    id = CosmeticIds.PLAYER_HERO,
                    category = CosmeticCategory.PLAYER_SKIN,
                    price = 300,
                    previewKind = CosmeticPreviewKind.PLAYER,
                    assetSlots = CosmeticAssetSlots(catSheetKey = "cat_hero_sheet", playerSheetKey = "dog_hero_sheet"),
                ),
                CosmeticProduct(
                    id = CosmeticIds.PLAYER_CHRISTMAS,
                    category = CosmeticCategory.PLAYER_SKIN,
                    price = 100,
                    previewKind = CosmeticPreviewKind.PLAYER,
                    assetSlots = CosmeticAssetSlots(
                        catSheetKey = "cat_christmas_sheet",
                        playerSheetKey = "dog_christmas_sheet",
                    ),
                ),
                CosmeticProduct(
                    id = CosmeticIds.UI_STANDARD,
                    category = CosmeticCategory.UI_THEME,
                    price = 0,
                    previewKind = CosmeticPreviewKind.UI,
                    assetSlots = CosmeticAssetSlots(
                        uiTextureKey = "ground_tile",
                    ),
                    paletteId = "ui_standard",
                ),
                CosmeticProduct(
                    id = CosmeticIds.UI_CANDY,
                    category = CosmeticCategory.UI_THEME,
                    price = 300,
                    previewKind = CosmeticPreviewKind.UI,
                    assetSlots = CosmeticAssetSlots(
                        uiTextureKey = "candy_ground",
                        uiButtonKey = "candy_ui_button",
                        pickupPointsKey = "candy_points",
                        pickupMinusKey = "candy_minus",
                        pickupStarKey = "candy_star",
                        pickupWingsKey = "candy_wings",
                        pickupHourglassKey = "candy_hourglass",
                    ),
                    paletteId = "ui_candy",
                ),
                CosmeticProduct(
                    id = CosmeticIds.UI_CITY,
                    category = CosmeticCategory.UI_THEME,
                    price = 200,
                    previewKind = CosmeticPreviewKind.UI,
                    assetSlots = CosmeticAssetSlots(
                        uiTextureKey = "city_brick_roof",
                        uiButtonKey = "city_ui_button",
                    ),
                    paletteId = "ui_city",
                ),
                CosmeticProduct(
                    id = CosmeticIds.UI_CHRISTMAS,
                    category = CosmeticCategory.UI_THEME,
                    price = 100,
                    previewKind = CosmeticPreviewKind.UI,
                    assetSlots = CosmeticAssetSlots(
                        uiTextureKey = "christmas_snow_ground",
                        uiButtonKey = "christmas_wood_button",
                        pickupPointsKey = "christmas_gingerbread_points",
                        pickupMinusKey = "christmas_gingerbread_minus",
                        pickupStarKey = "christmas_gingerbread_star",
                        pickupWingsKey = "christmas_gingerbread_wings",
                        pickupHourglassKey = "christmas_gingerbread_hourglass",
                    ),
                    paletteId = "ui_christmas",
                ),
            ),
            standardIds = mapOf(
                CosmeticCategory.GAME_THEME to CosmeticIds.WORLD_STANDARD,
                CosmeticCategory.PLAYER_SKIN to CosmeticIds.PLAYER_STANDARD,
                CosmeticCategory.UI_THEME to CosmeticIds.UI_STANDARD,
            ),
        )
    }
}
