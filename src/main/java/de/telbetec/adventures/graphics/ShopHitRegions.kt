/*
 * Holds fixed touch regions for the pause, shop and purchase controls as constants. Speed choices
 * pair regions with values, resultSettings picks its region from checkpoint state, and all gathers
 * every fixed region.
 */
package de.telbetec.adventures.graphics

object ShopHitRegions {
    val PAUSE_SOUND = TouchRegion(258f, 148f, 382f, 199f)
    /**
     * Each region is paired with the speed value it selects. speedChoiceAt returns the first
     * match, so list order decides if regions overlap.
     */
    val PAUSE_SPEED_CHOICES =
        listOf(
            TouchRegion(302f, 281f, 378f, 314f) to 5,
            TouchRegion(392f, 281f, 468f, 314f) to 10,
            TouchRegion(482f, 281f, 558f, 314f) to 15,
            TouchRegion(572f, 281f, 648f, 314f) to 20,
        )
    val PAUSE_CONTINUE = TouchRegion(350f, 330f, 610f, 386f)
    val PAUSE_SHOP = TouchRegion(350f, 392f, 610f, 448f)
    val PRIVACY = TouchRegion(314f, 458f, 476f, 498f)
    val IMPRINT = TouchRegion(484f, 458f, 646f, 498f)
    val CATEGORY_WORLD = TouchRegion(330f, 72f, 410f, 136f)
    val CATEGORY_PLAYER = TouchRegion(440f, 72f, 520f, 136f)
    val CATEGORY_UI = TouchRegion(550f, 72f, 630f, 136f)
    val PREVIOUS = TouchRegion(190f, 220f, 270f, 340f)
    val NEXT = TouchRegion(690f, 220f, 770f, 340f)
    val PREVIEW = TouchRegion(280f, 150f, 680f, 425f)
    val BACK = TouchRegion(185f, 438f, 255f, 508f)
    val CANCEL_PURCHASE = TouchRegion(305f, 302f, 455f, 354f)
    val CONFIRM_PURCHASE = TouchRegion(505f, 302f, 655f, 354f)
    val PAUSE_WALLET = TouchRegion(488f, 205f, 690f, 270f)
    val TEST_ADD_1000 = TouchRegion(350f, 246f, 610f, 297f)
    val TEST_ADD_10000 = TouchRegion(350f, 307f, 610f, 358f)
    val TEST_CLOSE = TouchRegion(350f, 368f, 610f, 419f)

    /**
     * With a checkpoint, the second and fourth coordinates move 53 units (395 to 448, 447 to 500).
     * A new TouchRegion is built on each call.
     */
    fun resultSettings(hasCheckpoint: Boolean): TouchRegion =
        if (hasCheckpoint) {
            TouchRegion(350f, 448f, 610f, 500f)
        } else {
            TouchRegion(350f, 395f, 610f, 447f)
        }

    /**
     * Returns null when no speed region contains the point.
     */
    fun speedChoiceAt(x: Float, y: Float): Int? =
        PAUSE_SPEED_CHOICES.firstOrNull { it.first.contains(x, y) }?.second

    /**
     * The speed regions are spread in without their values. resultSettings is left out because its
     * region depends on an argument. Declaring all last ensures every referenced val is already
     * initialized.
     */
    val all =
        listOf(
            PAUSE_SOUND,
            PAUSE_CONTINUE,
            PAUSE_SHOP,
            PRIVACY,
            IMPRINT,
            *PAUSE_SPEED_CHOICES.map { it.first }.toTypedArray(),
            CATEGORY_WORLD,
            CATEGORY_PLAYER,
            CATEGORY_UI,
            PREVIOUS,
            NEXT,
            PREVIEW,
            BACK,
            CANCEL_PURCHASE,
            CONFIRM_PURCHASE,
            PAUSE_WALLET,
            TEST_ADD_1000,
            TEST_ADD_10000,
            TEST_CLOSE,
        )
}
