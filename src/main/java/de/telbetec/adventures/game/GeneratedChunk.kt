/*
 * Holds one generated stretch of level: platforms, enemies, optional extras and the exit height.
 */
package de.telbetec.adventures.game

data class GeneratedChunk(
    val platforms: List<Platform>,
    val cats: List<CatEnemy>,
    val exitTop: Float,
    val floatingPlatforms: List<Platform> = emptyList(),
    val pickups: List<Pickup> = emptyList(),
    val hedges: List<ThornHedge> = emptyList(),
    val checkpoints: List<CheckpointFlag> = emptyList(),
)
