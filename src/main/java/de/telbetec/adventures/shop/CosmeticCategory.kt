package de.telbetec.adventures.shop

/** Produktkategorien, die im Shop genau ein aktives Item besitzen dürfen. */
enum class CosmeticCategory { GAME_THEME, PLAYER_SKIN, UI_THEME }
