/*
 * Fixed touch rectangles for the language settings button, the eight-choice picker and its warning
 * dialog, plus a lookup that maps a point to a language.
 */
package de.telbetec.adventures.graphics

import de.telbetec.adventures.LanguageChoice

object LanguageHitRegions {
    val SETTINGS_BUTTON = TouchRegion(left = 610f, top = 148f, right = 702f, bottom = 199f)
    /**
     * The choices form two columns (268–468 and 492–692) and four rows 50 units tall, each
     * starting 59 units below the previous one.
     */
    val CHOICE_DE = TouchRegion(268f, 112f, 468f, 162f)
    val CHOICE_EN = TouchRegion(492f, 112f, 692f, 162f)
    val CHOICE_ES = TouchRegion(268f, 171f, 468f, 221f)
    val CHOICE_FR = TouchRegion(492f, 171f, 692f, 221f)
    val CHOICE_IT = TouchRegion(268f, 230f, 468f, 280f)
    val CHOICE_NL = TouchRegion(492f, 230f, 692f, 280f)
    val CHOICE_PT = TouchRegion(268f, 289f, 468f, 339f)
    val CHOICE_RU = TouchRegion(492f, 289f, 692f, 339f)
    val PICKER_CANCEL = TouchRegion(384f, 399f, 576f, 444f)
    val WARNING_CANCEL = TouchRegion(305f, 343f, 455f, 395f)
    val WARNING_CONFIRM = TouchRegion(505f, 343f, 655f, 395f)

    /**
     * Tests the regions in order and returns the first hit; points in the gaps, such as (480, 130)
     * between DE and EN, give null, while (300, 130) gives DE.
     */
    fun choiceAt(
        x: Float,
        y: Float,
    ): LanguageChoice? =
        when {
            CHOICE_DE.contains(x, y) -> LanguageChoice.DE
            CHOICE_EN.contains(x, y) -> LanguageChoice.EN
            CHOICE_ES.contains(x, y) -> LanguageChoice.ES
            CHOICE_FR.contains(x, y) -> LanguageChoice.FR
            CHOICE_IT.contains(x, y) -> LanguageChoice.IT
            CHOICE_NL.contains(x, y) -> LanguageChoice.NL
            CHOICE_PT.contains(x, y) -> LanguageChoice.PT
            CHOICE_RU.contains(x, y) -> LanguageChoice.RU
            else -> null
        }
}
