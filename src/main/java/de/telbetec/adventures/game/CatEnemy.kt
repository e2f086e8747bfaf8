package de.telbetec.adventures.game

data class CatEnemy(
    var x: Float,
    var y: Float,
    val patrolLeft: Float,
    val patrolRight: Float,
    val spawnX: Float = x,
    var direction: Float = -1f,
    var animationTime: Float = 0f
) {
    val width = GameRules.CAT_WIDTH
    val height = GameRules.CAT_HEIGHT
    // Four-frame cycle at 8 frames per second, kept non-negative
    fun getAnimationFrame(): Int {
        val t = animationTime * 8f
        // A negative time wraps into the cycle, e.g. animationTime -0.2 gives -1, so frame 3.
        return t.toInt().mod(4)
    }
}
