/*
 * Runs an endless side-scrolling runner. The engine owns the player's RunnerState and the world
 * object lists, which WorldGenerator fills chunk by chunk, and it keeps wallet coins and the
 * latest checkpoint across restarts. Callers report the view width with setVisibleWorldWidth, send
 * input through onTap, advance time with step, and drain consumeSoundEvents. Each step ticks the
 * timers and applies any jump. It then moves the player and checks pickups, checkpoints, cats,
 * hedges and platform landings in that order. Finally it extends the world ahead and trims what
 * lies behind the camera. restartWorld rebuilds every list and the state, starting either at zero
 * meters or at the latest checkpoint.
 */
package de.telbetec.adventures.game

import java.util.Locale
import kotlin.math.max

class AdventuresEngine(
    seed: Long,
    initialWalletCoins: Long = 0L,
    initialCheckpointMeters: Long = 0L,
    initialSpeedTenths: Int = 10
) {
    var walletCoins: Long = 0L
        private set
    var latestCheckpointMeters: Long = 0L
        private set
    var speedChoiceTenths: Int = 10
        private set
    /**
     * Negative starting wallet or checkpoint values clamp to zero, and a speed outside 5, 10, 15
     * or 20 tenths falls back to 10, which is 1.0x.
     */
    init {
        walletCoins = initialWalletCoins.coerceAtLeast(0L)
        latestCheckpointMeters = initialCheckpointMeters.coerceAtLeast(0L)
        speedChoiceTenths = initialSpeedTenths.takeIf { it in setOf(5, 10, 15, 20) } ?: 10
    }

    /**
     * Assigned by restartWorld from the second init block, so it is set before any public member
     * can be used.
     */
    lateinit var state: RunnerState
        private set

    private val generator = WorldGenerator(seed)
    private val platformList = mutableListOf<Platform>()
    private val catList = mutableListOf<CatEnemy>()
    private val hedgeList = mutableListOf<ThornHedge>()
    private val checkpointList = mutableListOf<CheckpointFlag>()
    private val pickupList = mutableListOf<Pickup>()
    /**
     * Generation cursor: the index, left edge and entry height of the next chunk to request from
     * the generator.
     */
    private var nextChunkIndex = 0
    private var nextChunkX = 0f
    private var nextChunkTop = 420f
    /**
     * Furthest hazard X produced so far, passed back to the generator for each new chunk.
     */
    private var lastGeneratedHazardX = Float.NEGATIVE_INFINITY
    private var visibleWorldWidth = GameRules.VIEW_WIDTH
    /**
     * Countdown timers in seconds, reduced in step and never below zero.
     */
    private var coyoteRemaining = 0f
    private var jumpBufferRemaining = 0f
    private var runAnimationTime = 0f
    private var landingRemaining = 0f
    private val soundEvents = mutableListOf<SoundEffectEvent>()
    /**
     * Number of checkpoint intervals reached this run; speedMultiplier reads it.
     */
    private var passedFlagsThisRun = 0L

    /**
     * This block must stay below the field declarations, because Kotlin runs initializers in
     * textual order and restartWorld needs the lists, the generator and visibleWorldWidth already
     * set.
     */
    init {
        restartWorld(0L)
    }

    val platforms: List<Platform> get() = platformList
    val cats: List<CatEnemy> get() = catList
    val hedges: List<ThornHedge> get() = hedgeList
    val checkpoints: List<CheckpointFlag> get() = checkpointList
    val pickups: List<Pickup> get() = pickupList
    val speedMultiplier: Float get() {
        // Each passed 1000 m flag adds a shrinking bonus (0.10, 0.09, ...), capped at ten flags.
        val ordinal = passedFlagsThisRun.coerceAtMost(10).toInt()
        // The bonus is in hundredths. For example, with three flags 3 * 18 / 2 = 27, so at speed
        // choice 10 the result is (100 + 27) / 100 = 1.27. At the cap of ten flags the bonus is
        // 55.
        val increaseTenths = ordinal * (21 - ordinal) / 2
        return (speedChoiceTenths * 10 + increaseTenths) / 100f
    }

    fun setSpeedChoice(tenths: Int): Boolean {
        if (tenths !in setOf(5, 10, 15, 20)) return false
        speedChoiceTenths = tenths
        return true
    }

    /**
     * Keeps the player 185 units from the left edge, and the camera never scrolls left of world x
     * 0.
     */
    val cameraX: Float get() = max(0f, state.player.x - 185f)
    /**
     * Distance is counted from the start position. After a checkpoint continue the player begins
     * further right, so the meters include the skipped part.
     */
    val distanceMeters: Long get() = max(0f, (state.player.x - GameRules.PLAYER_START_X) / GameRules.WORLD_UNITS_PER_METER).toLong()
    val score: Long get() = distanceMeters + state.bonusPoints
    val visualTime: Float get() = runAnimationTime
    val difficulty: Float get() = generator.difficultyAt(state.player.x)
    /**
     * The hourglass slows the whole world, because step scales every movement by this ratio.
     */
    val speed: Float get() = GameRules.START_SPEED * speedMultiplier * if (state.hourglassRemaining > 0f) GameRules.SLOW_SPEED_FACTOR else 1f
    /**
     * The German locale gives a decimal comma, so 1.27 shows as "1,27".
     */
    val speedLabel: String get() = String.format(Locale.GERMANY, "%.2f", speed / GameRules.START_SPEED)
    /**
     * Negative velocityY means rising. Frame 5 is a fast rise, 6 is any other airborne state, 7 is
     * a short hard-landing pose, and 1 to 4 cycle at ten frames per unit of animation time. For
     * example, a time of 0.35 gives 3, which is frame 4.
     */
    val playerAnimationFrame: Int get() {
        if (state.ready || state.gameOver) return 0
        if (!state.grounded && state.player.velocityY < -40f) return 5
        if (!state.grounded) return 6
        if (landingRemaining > 0f) return 7
        return 1 + (runAnimationTime * 10f).toInt().mod(4)
    }

    /**
     * A tap after game over starts a fresh run with the checkpoint cleared and skips the ready
     * screen. During a run a tap only arms the jump buffer, and step turns it into a jump.
     */
    fun onTap() {
        if (state.paused) return
        when {
            state.gameOver -> {
                restart()
                state.ready = false
            }
            state.ready -> state.ready = false
            else -> jumpBufferRemaining = GameRules.JUMP_BUFFER_SECONDS
        }
    }

    /**
     * Copying before clearing hands each event to the caller exactly once.
     */
    fun consumeSoundEvents(): List<SoundEffectEvent> {
        val result = soundEvents.toList()
        soundEvents.clear()
        return result
    }

    /**
     * The width is never below VIEW_WIDTH, and chunks are generated at once so the wider view is
     * filled 400 units past its right edge.
     */
    fun setVisibleWorldWidth(width: Float) {
        require(width.isFinite() && width > 0f)
        visibleWorldWidth = max(GameRules.VIEW_WIDTH, width)
        appendChunksUntil(cameraX + visibleWorldWidth + 400f)
    }

    /**
     * Pause changes only while a run is active. The ready and game-over screens ignore it.
     */
    fun togglePause() {
        if (!state.ready && !state.gameOver) {
            state.paused = !state.paused
        }
    }

    fun pause() {
        if (!state.ready && !state.gameOver) state.paused = true
    }

    fun resume() {
        if (!state.ready && !state.gameOver) state.paused = false
    }

    fun applyCommittedWalletBalance(balance: Long) {
        walletCoins = balance.coerceAtLeast(0L)
    }

    fun restart() {
        startNewRun()
    }

    /**
     * Clears the saved checkpoint, so the run starts at zero meters. restart does the same.
     */
    fun startNewRun() {
        latestCheckpointMeters = 0L
        restartWorld(startMeters = 0L)
    }

    /**
     * Keeps latestCheckpointMeters and starts moving at once, without the ready screen.
     */
    fun continueFromCheckpoint() {
        restartWorld(startMeters = latestCheckpointMeters)
        state.ready = false
    }

    /**
     * Throws away all world objects and regenerates from chunk 0 at x 0.
     */
    private fun restartWorld(startMeters: Long) {
        platformList.clear()
        catList.clear()
        hedgeList.clear()
        checkpointList.clear()
        pickupList.clear()
        nextChunkIndex = 0
        nextChunkX = 0f
        nextChunkTop = 420f
        lastGeneratedHazardX = Float.NEGATIVE_INFINITY
        // Integer division restores the speed bonus of the flags already behind the resume point.
        passedFlagsThisRun = startMeters / GameRules.CHECKPOINT_METERS
        val startX = GameRules.PLAYER_START_X + startMeters * GameRules.WORLD_UNITS_PER_METER
        // Chunks must exist before the state is built, because nextPlatformTopAt needs a platform
        // that covers startX.
        appendChunksUntil(startX + max(2_600f, visibleWorldWidth + 400f))
        state = RunnerState(
            player = Body(x = startX, y = nextPlatformTopAt(startX) - GameRules.PLAYER_HEIGHT, width = GameRules.PLAYER_WIDTH, height = GameRules.PLAYER_HEIGHT)
        )
        // A full coyote window lets a tap right after the start jump before the first landing
        // check has set grounded.
        coyoteRemaining = GameRules.COYOTE_SECONDS
        jumpBufferRemaining = 0f
        runAnimationTime = 0f
        landingRemaining = 0f
    }

    fun step(deltaSeconds: Float) {
        if (state.ready || state.gameOver || state.paused) return
        // The bottom edge before movement is used by the one-way platform test and the cat stomp
        // test.
        val previousPlayerY = state.player.y
        val previousBottom = previousPlayerY + state.player.height
        state.starRemaining = max(0f, state.starRemaining - deltaSeconds)
        state.wingsRemaining = max(0f, state.wingsRemaining - deltaSeconds)
        state.hourglassRemaining = max(0f, state.hourglassRemaining - deltaSeconds)
        jumpBufferRemaining = max(0f, jumpBufferRemaining - deltaSeconds)
        // The grounded flag from the last step refreshes coyote time. Otherwise it counts down, so
        // a jump is still allowed shortly after walking off an edge.
        coyoteRemaining = if (state.grounded) GameRules.COYOTE_SECONDS else max(0f, coyoteRemaining - deltaSeconds)
        landingRemaining = max(0f, landingRemaining - deltaSeconds)

        // A ground or coyote jump wins. Otherwise an active wings timer grants one mid-air jump,
        // which is reset by landing, a stomp or a new wings pickup.
        if (jumpBufferRemaining > 0f && coyoteRemaining > 0f) {
            state.player.velocityY = GameRules.JUMP_VELOCITY
            state.grounded = false
            coyoteRemaining = 0f
            jumpBufferRemaining = 0f
            soundEvents += SoundEffectEvent.JUMP
        } else if (jumpBufferRemaining > 0f && state.wingsRemaining > 0f && !state.extraJumpUsed && !state.grounded) {
            state.player.velocityY = -576.4f
            state.extraJumpUsed = true
            jumpBufferRemaining = 0f
            soundEvents += SoundEffectEvent.JUMP
        }

        // Scaling x, gravity and the vertical step by the same ratio is like running time faster,
        // so jump arcs keep their shape at any speed.
        val worldSpeed = speed / GameRules.START_SPEED
        state.player.x += GameRules.START_SPEED * worldSpeed * deltaSeconds
        state.player.velocityY += GameRules.GRAVITY * worldSpeed * deltaSeconds
        state.player.y += state.player.velocityY * worldSpeed * deltaSeconds
        // This is cleared every step. Only the landing check below sets it again.
        state.grounded = false

        collectPickups()
        activatePassedCheckpoints()
        updateCats(deltaSeconds)
        // If a hedge is hit, the || short-circuits and cats are not checked that step, so no stomp
        // happens.
        if (resolveHedgeContact() || resolveCatContact(previousBottom)) {
            endRun()
            return
        }

        // Platforms are one-way. A landing needs downward or zero speed, the previous bottom at
        // most 2 units below the platform top, and an overlap of the middle 18% to 82% of the
        // player width.
        if (state.player.velocityY >= 0f) {
            val bottom = state.player.y + state.player.height
            val landing = platforms.firstOrNull { platform ->
                state.player.x + state.player.width * 0.82f > platform.x &&
                    state.player.x + state.player.width * 0.18f < platform.right &&
                    previousBottom <= platform.top + 2f && bottom >= platform.top
            }
            if (landing != null) {
                // A fall faster than 180 shows the landing frame for 0.1 s.
                val hardLanding = state.player.velocityY > 180f
                state.player.y = landing.top - state.player.height
                state.player.velocityY = 0f
                state.grounded = true
                state.extraJumpUsed = false
                if (hardLanding) landingRemaining = 0.1f
            }
        }

        runAnimationTime += deltaSeconds * worldSpeed
        // Falling below y 640 ends the run. The world is still extended and trimmed this step.
        if (state.player.y > 640f) endRun()

        appendChunksUntil(state.player.x + max(2_500f, visibleWorldWidth + 400f))
        // Objects wholly more than 128 units behind the camera are dropped.
        val despawnX = cameraX - 128f
        platformList.removeAll { it.right < despawnX }
        catList.removeAll { it.x + it.width < despawnX }
        hedgeList.removeAll { it.right < despawnX }
        checkpointList.removeAll { it.x < despawnX }
        pickupList.removeAll { it.x + it.radius < despawnX }
    }

    private fun activatePassedCheckpoints() {
        // Only the furthest flag passed beyond the saved checkpoint counts, so passing several in
        // one step plays one sound.
        val reached = checkpointList
            .filter { state.player.x >= it.x && it.meters > latestCheckpointMeters }
            .maxByOrNull { it.meters }
            ?: return
        latestCheckpointMeters = reached.meters
        // maxOf keeps the count from ever going down.
        passedFlagsThisRun = maxOf(passedFlagsThisRun, reached.meters / GameRules.CHECKPOINT_METERS)
        soundEvents += SoundEffectEvent.CHECKPOINT
    }

    private fun collectPickups() {
        val player = state.player
        // The pickup circle is tested as a box against the player box, inset 6 units at the sides
        // and 5 at the top and bottom.
        val hits = pickupList.filter { pickup ->
            pickup.x + pickup.radius > player.x + 6f &&
                pickup.x - pickup.radius < player.x + player.width - 6f &&
                pickup.y + pickup.radius > player.y + 5f &&
                pickup.y - pickup.radius < player.y + player.height - 5f
        }
        // Each kind of sound plays at most once per step.
        val sounds = linkedSetOf<SoundEffectEvent>()
        hits.forEach { pickup ->
            if (pickup.type == PickupType.COIN) {
                state.bonusPoints += GameRules.COIN_POINTS
                state.coinsCollected += 1
                walletCoins += 1L
            }
            when (pickup.type) {
                PickupType.COIN -> sounds += SoundEffectEvent.COIN
                PickupType.MINUS_COIN -> {
                    // The wallet stops at zero, but coinsLost still counts each minus coin.
                    walletCoins = max(0L, walletCoins - 1L)
                    state.coinsLost += 1
                    sounds += SoundEffectEvent.MINUS_COIN
                }
                PickupType.STAR -> {
                    // Power-up timers add up, so two stars give twice STAR_SECONDS.
                    state.starRemaining += GameRules.STAR_SECONDS
                    sounds += SoundEffectEvent.POWER_UP
                }
                PickupType.WINGS -> {
                    state.wingsRemaining += GameRules.WINGS_SECONDS
                    state.extraJumpUsed = false
                    sounds += SoundEffectEvent.POWER_UP
                }
                PickupType.HOURGLASS -> {
                    state.hourglassRemaining += GameRules.HOURGLASS_SECONDS
                    sounds += SoundEffectEvent.POWER_UP
                }
            }
        }
        soundEvents += sounds
        pickupList.removeAll(hits.toSet())
    }

    /**
     * Cats patrol at 44 units per second and turn at their bounds. Their speed ignores worldSpeed,
     * so the hourglass does not slow them.
     */
    private fun updateCats(deltaSeconds: Float) {
        catList.forEach { cat ->
            cat.animationTime += deltaSeconds
            cat.x += cat.direction * 44f * deltaSeconds
            if (cat.x <= cat.patrolLeft) {
                cat.x = cat.patrolLeft
                cat.direction = 1f
            } else if (cat.x + cat.width >= cat.patrolRight) {
                cat.x = cat.patrolRight - cat.width
                cat.direction = -1f
            }
        }
    }

    /**
     * An active star makes hedges harmless. The hitbox is inset on each side before the overlap
     * test.
     */
    private fun resolveHedgeContact(): Boolean {
        if (state.starRemaining > 0f) return false
        val player = state.player
        val left = player.x + 8f
        val right = player.x + player.width - 7f
        val top = player.y + 8f
        val bottom = player.y + player.height - 2f
        return hedgeList.any { hedge ->
            left < hedge.right - 4f && right > hedge.x + 4f &&
                top < hedge.y + hedge.height && bottom > hedge.y + 5f
        }
    }

    private fun resolveCatContact(previousBottom: Float): Boolean {
        val player = state.player
        val left = player.x + 7f
        val right = player.x + player.width - 6f
        val top = player.y + 8f
        val bottom = player.y + player.height - 1f
        // Only the first overlapping cat in list order is resolved each step.
        val contact = catList.firstOrNull { cat ->
            left < cat.x + cat.width - 5f && right > cat.x + 5f &&
                top < cat.y + cat.height - 2f && bottom > cat.y + 2f
        } ?: return false

        // With a star, touching a cat removes it and the run goes on.
        if (state.starRemaining > 0f) {
            catList.remove(contact)
            soundEvents += SoundEffectEvent.CAT_DEFEATED
            return false
        }

        // A stomp needs the player to be falling with the previous bottom no more than 8 units
        // below the cat's top. The player is then placed on top and bounced.
        val landingOnCat = player.velocityY > 0f &&
            previousBottom <= contact.y + 8f && player.y + player.height >= contact.y
        if (landingOnCat) {
            player.y = contact.y - player.height
            player.velocityY = GameRules.CAT_STOMP_BOUNCE
            state.extraJumpUsed = false
            catList.remove(contact)
            soundEvents += SoundEffectEvent.CAT_DEFEATED
            return false
        }

        return true
    }

    private fun endRun() {
        // Returns early when the run is already over, so each run plays DAMAGE and GAME_OVER only
        // once.
        if (state.gameOver) return
        state.gameOver = true
        soundEvents += SoundEffectEvent.DAMAGE
        soundEvents += SoundEffectEvent.GAME_OVER
    }

    private fun appendChunksUntil(targetX: Float) {
        while (nextChunkX < targetX) {
            // Passes the last cat's spawnX and the furthest hazard X, or negative infinity when
            // there are none.
            val chunk = generator.generate(
                nextChunkIndex,
                nextChunkX,
                nextChunkTop,
                catList.lastOrNull()?.spawnX ?: Float.NEGATIVE_INFINITY,
                lastGeneratedHazardX
            )
            platformList += chunk.platforms
            platformList += chunk.floatingPlatforms
            catList += chunk.cats
            hedgeList += chunk.hedges
            checkpointList += chunk.checkpoints
            pickupList += chunk.pickups
            // The hazard position is the largest of the cat spawn points, hedge centres and
            // minus-coin positions seen so far.
            lastGeneratedHazardX = maxOf(
                lastGeneratedHazardX,
                chunk.cats.maxOfOrNull { it.spawnX } ?: Float.NEGATIVE_INFINITY,
                chunk.hedges.maxOfOrNull { it.x + it.width / 2f } ?: Float.NEGATIVE_INFINITY,
                chunk.pickups.filter { it.type == PickupType.MINUS_COIN }.maxOfOrNull { it.x }
                    ?: Float.NEGATIVE_INFINITY
            )
            nextChunkTop = chunk.exitTop
            // The next chunk starts 64 units after this chunk's last main platform, so every chunk
            // must contain at least one main platform, or last() throws.
            nextChunkX = chunk.platforms.last().right + 64f
            nextChunkIndex += 1
        }
    }

    /**
     * Both ends count as covered. first throws if no platform spans x.
     */
    private fun nextPlatformTopAt(x: Float): Float = platforms.first { x >= it.x && x <= it.right }.top
}
