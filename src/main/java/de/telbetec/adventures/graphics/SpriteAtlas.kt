/*
 * Holds fixed pixel rectangles for six creature sprite sequences, each a read-only list of
 * SpriteFrame values built once when the object is first used, plus two anchor constants. The
 * three dog lists have eight frames each and the three cat lists six, and a caller picks a frame
 * by its list index.
 */
package de.telbetec.adventures.graphics

object SpriteAtlas {
    /**
     * These are Float values, unlike the integer frame fields, and nothing in this object applies
     * them to any frame list.
     */
    const val DOG_ANCHOR_X = 0.5f
    const val DOG_ANCHOR_Y = 1.0f

    val dog: List<SpriteFrame> = listOf(
        SpriteFrame(15, 260, 255, 270),
        SpriteFrame(280, 286, 290, 244),
        SpriteFrame(583, 291, 232, 232),
        SpriteFrame(820, 275, 266, 253),
        SpriteFrame(1103, 265, 318, 225),
        SpriteFrame(1421, 185, 228, 278),
        SpriteFrame(1661, 239, 244, 280),
        SpriteFrame(1905, 329, 258, 203)
    )

    val cat: List<SpriteFrame> = listOf(
        SpriteFrame(35, 211, 341, 300),
        SpriteFrame(405, 236, 274, 274),
        SpriteFrame(713, 208, 349, 302),
        SpriteFrame(1084, 182, 381, 294),
        SpriteFrame(1504, 247, 318, 265),
        SpriteFrame(1873, 195, 270, 318)
    )

    /**
     * Same frame count as dog, but with rectangles a few pixels off, so each variant needs its own
     * list rather than reusing dog's.
     */
    val heroDog: List<SpriteFrame> = listOf(
        SpriteFrame(14, 257, 257, 274),
        SpriteFrame(275, 281, 289, 248),
        SpriteFrame(574, 289, 232, 233),
        SpriteFrame(811, 269, 266, 261),
        SpriteFrame(1091, 260, 318, 233),
        SpriteFrame(1407, 180, 229, 284),
        SpriteFrame(1642, 235, 251, 285),
        SpriteFrame(1884, 333, 268, 200)
    )

    /**
     * In every list here, x grows from one frame to the next, for example 28, 401, 710 in this
     * one.
     */
    val heroCat: List<SpriteFrame> = listOf(
        SpriteFrame(28, 210, 351, 305),
        SpriteFrame(401, 234, 282, 281),
        SpriteFrame(710, 205, 356, 309),
        SpriteFrame(1085, 179, 390, 299),
        SpriteFrame(1506, 245, 319, 270),
        SpriteFrame(1873, 192, 277, 323)
    )

    val christmasDog: List<SpriteFrame> = listOf(
        SpriteFrame(13, 223, 257, 298),
        SpriteFrame(276, 241, 290, 277),
        SpriteFrame(575, 245, 237, 267),
        SpriteFrame(811, 231, 266, 291),
        SpriteFrame(1090, 227, 321, 257),
        SpriteFrame(1404, 159, 231, 296),
        SpriteFrame(1641, 212, 252, 300),
        SpriteFrame(1890, 292, 268, 231)
    )

    val christmasCat: List<SpriteFrame> = listOf(
        SpriteFrame(23, 206, 354, 304),
        SpriteFrame(391, 229, 288, 280),
        SpriteFrame(703, 202, 354, 307),
        SpriteFrame(1072, 176, 388, 296),
        SpriteFrame(1487, 241, 328, 269),
        SpriteFrame(1848, 188, 292, 322)
    )
}
