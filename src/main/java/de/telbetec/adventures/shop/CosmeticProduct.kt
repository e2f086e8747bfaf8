/*
 * Catalog entry for one cosmetic: its id, category, price, preview kind, asset slots and optional
 * palette.
 */
package de.telbetec.adventures.shop

data class CosmeticProduct(
    val id: String,
    val category: CosmeticCategory,
    val price: Long,
    val previewKind: CosmeticPreviewKind,
    val assetSlots: CosmeticAssetSlots = CosmeticAssetSlots(),
    val paletteId: String? = null
)
