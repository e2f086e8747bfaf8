/*
 * Lays out the level one chunk at a time from a fixed seed: each call places a run of platforms
 * from startX until about 760 units further on, then adds bonus platforms, pickups and thorn
 * hedges to them. Terrain and items use two separate Random streams built from seed and
 * chunkIndex, so the same arguments always give the same chunk, and item rolls cannot shift the
 * terrain. Difficulty rises with x, which widens gaps and raises hazard odds. The final platform
 * top is returned in the chunk, and previousCatX and previousHazardX let the spacing rules reach
 * across chunk borders.
 */
package de.telbetec.adventures.game

import java.util.Random

/**
 * Deterministically generates world chunks.
 * A persistent seed plus chunk index produces stable terrain every time.
 */
class WorldGenerator(private val seed: Long) {

    /**
     * Generates one finite chunk.
     *
     * @param chunkIndex Deterministic generation index used to mix the seed.
     * @param startX First platform x position in this chunk.
     * @param entryTop Previous platform height for a continuous parkour path.
     * @param previousCatX Spawn position of the last patrolling enemy seen so far.
     * @param previousHazardX Position of the last hazard placed before this chunk.
     * @return Platforms, patrolling enemies, and collectibles for the chunk.
     */
    fun generate(
        chunkIndex: Int,
        startX: Float,
        entryTop: Float,
        previousCatX: Float = Float.NEGATIVE_INFINITY,
        previousHazardX: Float = Float.NEGATIVE_INFINITY,
    ): GeneratedChunk {
        // The ULong product wraps on overflow, so any chunkIndex gives a valid seed mix.
        val random = Random(seed xor (0x9E3779B97F4A7C15uL * chunkIndex.toULong()).toLong())
        val platforms = mutableListOf<Platform>()
        val enemies = mutableListOf<CatEnemy>()
        val checkpoints = mutableListOf<CheckpointFlag>()
        var nextX = startX
        var lastCatX = previousCatX
        // Difficulty is sampled once at startX and held for the whole chunk, so gaps and hazard
        // odds do not change inside a chunk.
        val pathDifficulty = difficultyAt(startX)
        var currentTop = entryTop.coerceIn(GameRules.MIN_PLATFORM_TOP, GameRules.MAX_PLATFORM_TOP)
        // The loop stops once the next start reaches this mark, so the last platform may extend
        // past it.
        val targetEnd = startX + 760f

        while (nextX < targetEnd) {
            // Short-circuiting means nextFloat is drawn only when the first two checks pass. Those
            // checks need difficulty of at least 0.10, which is startX of 6000 or more. At
            // difficulty 0.5 the hazard chance is 0.31.
            val allowHazard = chunkIndex > 0 &&
                pathDifficulty >= 0.10f &&
                random.nextFloat() < .20f + .22f * pathDifficulty
            val width = when {
                // A 960-wide platform plus a gap of at least 52 already passes targetEnd, so chunk
                // 0 always holds exactly one platform.
                chunkIndex == 0 -> 960f
                allowHazard -> GameRules.CAT_PLATFORM_MIN_WIDTH + random.nextFloat() * 80f
                else -> 260f + random.nextFloat() * 140f
            }
            val checkpointMeters = nextCheckpointMetersAfter(nextX)
            val checkpointX = worldXForMeters(checkpointMeters)
            val checkpointDistance = checkpointX - nextX
            // nextCheckpointMetersAfter already guarantees the clearance, so in practice this only
            // checks that the flag is not farther away than this platform, the largest gap and the
            // clearance together.
            val canPlaceCheckpoint = checkpointDistance >= GameRules.CHECKPOINT_CLEARANCE &&
                checkpointX <= nextX + width + GameRules.MAX_GAP + GameRules.CHECKPOINT_CLEARANCE
            // A checkpoint platform is stretched so the flag has room before and after it.
            val checkpointTargetWidth = if (canPlaceCheckpoint) {
                maxOf(
                    width,
                    checkpointDistance + GameRules.CHECKPOINT_SAFE_AFTER,
                )
            } else {
                width
            }
            // Cats are never placed on a checkpoint platform.
            val catAllowed = allowHazard && !canPlaceCheckpoint
            val catX = nextX + checkpointTargetWidth / 2f
            val underCheckpoint = canPlaceCheckpoint

            platforms += Platform(nextX, currentTop, checkpointTargetWidth)
            if (underCheckpoint) {
                checkpoints += CheckpointFlag(checkpointX, currentTop, checkpointMeters)
            }
            // A cat also needs MIN_SPACING from the last cat and from the previous hazard. A
            // NEGATIVE_INFINITY default always passes this check.
            if (
                catAllowed &&
                HazardProgression.allowsHazard(catX) &&
                catX - maxOf(lastCatX, previousHazardX) >= HazardProgression.MIN_SPACING
            ) {
                // The cat patrols the platform, keeping 45 units away from each edge.
                enemies += CatEnemy(catX, currentTop - GameRules.CAT_HEIGHT, nextX + 45f, nextX + checkpointTargetWidth - 45f)
                lastCatX = catX
            }

            // This simplifies to 56 * difficulty + 40, so gaps are 52–92 wide at difficulty 0 and
            // 52–148 at difficulty 1.
            val step = 56f * pathDifficulty + 92f - 52f
            // The height shifts by a value in [-MAX_RISE, 122 - MAX_RISE). Smaller tops are
            // higher, because cats stand at top minus CAT_HEIGHT.
            currentTop = (random.nextFloat() * 122f - GameRules.MAX_RISE + currentTop)
                .coerceIn(GameRules.MIN_PLATFORM_TOP, GameRules.MAX_PLATFORM_TOP)
            nextX += checkpointTargetWidth + (random.nextFloat() * step + 52f)
        }
        // require throws IllegalArgumentException if the validator rejects the layout, so a seed
        // that cannot be traversed fails loudly.
        require(ReachabilityValidator.isFairPath(platforms))
        require(
            enemies.zipWithNext().all { (left, right) ->
                kotlin.math.abs(left.x - right.x) >= GameRules.MIN_CAT_SPACING
            },
        )
        // This second stream is independent of how many terrain draws were made.
        val itemRandom = Random(
            seed xor (0x5DEECE66DuL * chunkIndex.toULong()).toLong() xor 0x4A6F7921L,
        )

        val bonusPlatforms = mutableListOf<Platform>()
        val pickups = mutableListOf<Pickup>()
        val thornHedges = mutableListOf<ThornHedge>()
        // Cat spawns and the incoming previousHazardX are seeded into the list, so hedges and
        // minus coins keep their distance from them.
        val hazards = enemies.map { it.spawnX }.toMutableList().apply { add(previousHazardX) }

        // Chunk 0 gets no decorations.
        if (chunkIndex > 0) {
            // Each platform gets at most one of these: a centred hedge, a floating bonus platform
            // with a pickup, a ground pickup, or nothing. A branch draws from itemRandom only when
            // its earlier conditions hold.
            platforms.forEach { source ->
                val worldX = source.x + source.width / 2f
                val hasCat = enemies.any {
                    it.spawnX in source.x..source.right
                }
                val hasCheckpoint = checkpoints.any {
                    it.x in source.x..source.right
                }
                // The hedge chance is taken 24 units before the platform centre.
                if (!hasCat && !hasCheckpoint && source.width >= 240f &&
                    hazards.canAddHazard(worldX) &&
                    itemRandom.nextFloat() < HazardProgression.hedgeChance(worldX - 24f)
                ) {
                    thornHedges += ThornHedge(
                        source.x + (source.width - GameRules.HEDGE_WIDTH) / 2f,
                        source.top - GameRules.HEDGE_HEIGHT,
                    )
                    hazards += worldX
                } else if (!hasCat && !hasCheckpoint &&
                    source.width >= 300f &&
                    itemRandom.nextFloat() < .34f
                ) {
                    // The bonus platform is 150–192 wide, centred on the source and raised 88
                    // above it.
                    val gapWidth = 150f + itemRandom.nextFloat() * 42f
                    val platform = Platform(
                        source.x + (source.width - gapWidth) / 2f,
                        source.top - 88f,
                        gapWidth,
                        height = 30f,
                        isFloating = true,
                    )
                    bonusPlatforms += platform
                    val pickupType = choosePickup(
                        itemRandom,
                        worldX,
                        hazards.canAddHazard(worldX),
                    )
                    pickups += Pickup(
                        worldX,
                        platform.top - 29f,
                        pickupType,
                    )
                    // Minus coins count as hazards, so later hedges and minus coins keep
                    // MIN_SPACING from them.
                    if (pickupType == PickupType.MINUS_COIN) hazards += worldX
                } else if (!hasCat && !hasCheckpoint && itemRandom.nextFloat() < .66f) {
                    val pickupType = choosePickup(
                        itemRandom,
                        worldX,
                        hazards.canAddHazard(worldX),
                    )
                    pickups += Pickup(
                        worldX,
                        source.top - 34f,
                        pickupType,
                    )
                    if (pickupType == PickupType.MINUS_COIN) hazards += worldX
                }
            }
        }

        return GeneratedChunk(
            platforms,
            enemies,
            currentTop,
            bonusPlatforms,
            pickups,
            thornHedges,
            checkpoints,
        )
    }

    /**
     * True only when the progression allows a hazard at worldX and every recorded hazard is at
     * least MIN_SPACING away.
     */
    private fun List<Float>.canAddHazard(worldX: Float): Boolean {
        return HazardProgression.allowsHazard(worldX) &&
            all { kotlin.math.abs(worldX - it) >= HazardProgression.MIN_SPACING }
    }

    /**
     * The minus-coin roll is drawn only when allowDamageRisk is true. Otherwise nextInt(16) gives
     * a coin in 12 of 16 cases, a star in 1, wings in 2 and an hourglass in 1.
     */
    private fun choosePickup(
        random: Random,
        worldX: Float,
        allowDamageRisk: Boolean,
    ): PickupType = when {
        allowDamageRisk &&
            random.nextFloat() < HazardProgression.minusCoinChance(worldX) ->
            PickupType.MINUS_COIN
        else -> when (random.nextInt(16)) {
            in 0..11 -> PickupType.COIN
            12 -> PickupType.STAR
            13, 14 -> PickupType.WINGS
            else -> PickupType.HOURGLASS
        }
    }

    /**
     * Returns the first checkpoint distance, in steps of 1000 meters, whose flag
     * lies at least 190 units after the platform start.
     */
    private fun nextCheckpointMetersAfter(platformStartX: Float): Long {
        val searchStart = (
            platformStartX - GameRules.PLAYER_START_X
            ).coerceAtLeast(0f)
        // Search starts at the next interval of 10000 units past the start. For example, 25000
        // units past PLAYER_START_X gives interval 3, and the loop below then steps forward until
        // the clearance holds.
        val firstInterval = (
            searchStart / 10000f
            ).toLong() + 1L
        var checkpointMeters = firstInterval * GameRules.CHECKPOINT_METERS
        while (worldXForMeters(checkpointMeters) - platformStartX <
            GameRules.CHECKPOINT_CLEARANCE
        ) {
            checkpointMeters += GameRules.CHECKPOINT_METERS
        }
        return checkpointMeters
    }

    /**
     * The result rises linearly from 0 to 1 over the first 60000 units; for example, x = 30000
     * gives 0.5.
     */
    fun difficultyAt(worldX: Float): Float =
        (worldX / 60000f).coerceIn(0f, 1f)

    /**
     * Converts a distance in meters to world x, with 0 meters at PLAYER_START_X.
     */
    private fun worldXForMeters(meters: Long): Float =
        meters * GameRules.WORLD_UNITS_PER_METER + GameRules.PLAYER_START_X
}
