/*
 * Checks AdventuresEngine rules directly, without Android. It covers coins and minus coins,
 * power-up effects, hedges and cats, falling out of the world, wing jumps, and checkpoint flags
 * and continuing. It also covers the new-run confirmation, the speed choices, and that
 * WorldGenerator repeats for a seed and starts without hazards. running builds an engine with a
 * fixed seed, starts the run with one tap and one step, and drops the sounds so far. place and the
 * list casts then add objects at the runner, so the next step meets them.
 */
package de.telbetec.adventures.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EngineRulesTest {
    /**
     * A fixed 1/120 s step keeps every test's movement the same on each run.
     */
    private val step = 1f / 120f

    private fun running(wallet: Long = 0L, checkpoint: Long = 0L) =
        AdventuresEngine(seed = 20260924L, initialWalletCoins = wallet, initialCheckpointMeters = checkpoint).apply {
            onTap()
            step(step)
            // Dropping the start sounds lets each test compare only the sounds of its own steps.
            consumeSoundEvents()
        }

    // The engine hands out its live lists; a test puts things right where the runner is.
    private fun AdventuresEngine.place(vararg types: PickupType) = types.forEach {
        (pickups as MutableList<Pickup>) += Pickup(state.player.x + 24f, state.player.y + 30f, it)
    }

    @Test
    fun coinsRaiseWalletAndPointsAndMinusCoinsNeverTakeItBelowZero() {
        val engine = running(wallet = 1L)
        engine.place(PickupType.COIN)
        engine.step(step)
        // One coin takes the wallet from 1 to 2 and adds 100 bonus points.
        assertEquals(2L, engine.walletCoins)
        assertEquals(100L, engine.state.bonusPoints)
        assertEquals(listOf(SoundEffectEvent.COIN), engine.consumeSoundEvents())

        engine.place(PickupType.MINUS_COIN, PickupType.MINUS_COIN, PickupType.MINUS_COIN)
        engine.step(step)
        // Three minus coins on a wallet of 2 stop at 0 rather than -1, and the step reports one
        // MINUS_COIN sound.
        assertEquals(0L, engine.walletCoins)
        assertEquals(listOf(SoundEffectEvent.MINUS_COIN), engine.consumeSoundEvents())
    }

    @Test
    fun powerUpsStartTheirEffects() {
        val engine = running()
        engine.place(PickupType.STAR, PickupType.WINGS, PickupType.HOURGLASS)
        engine.step(step)
        // The star and wings last 6 and 8 seconds, less the one step, within the tolerance. The
        // hourglass slows the speed to 0.72 times 238.
        assertEquals(6f, engine.state.starRemaining, 0.02f)
        assertEquals(8f, engine.state.wingsRemaining, 0.02f)
        assertEquals(238f * 0.72f, engine.speed, 0.01f)
        // Power-ups are no coins: they pay neither coins nor points.
        assertEquals(0L, engine.walletCoins)
        assertEquals(0, engine.state.coinsCollected)
        assertEquals(0L, engine.state.bonusPoints)
        assertEquals(listOf(SoundEffectEvent.POWER_UP), engine.consumeSoundEvents())
    }

    @Test
    fun aHedgeEndsTheRunOnceUnlessAStarShields() {
        val shielded = running()
        shielded.place(PickupType.STAR)
        shielded.step(step)
        (shielded.hedges as MutableList<ThornHedge>) += ThornHedge(shielded.state.player.x, shielded.state.player.y + 20f)
        shielded.step(step)
        // The active star lets the runner pass the hedge.
        assertFalse(shielded.state.gameOver)

        val engine = running()
        (engine.hedges as MutableList<ThornHedge>) += ThornHedge(engine.state.player.x, engine.state.player.y + 20f)
        engine.step(step)
        // The second step proves the run ends once: DAMAGE and GAME_OVER each appear a single
        // time.
        engine.step(step)
        assertTrue(engine.state.gameOver)
        assertEquals(listOf(SoundEffectEvent.DAMAGE, SoundEffectEvent.GAME_OVER), engine.consumeSoundEvents())
    }

    @Test
    fun aCatFromAboveIsStompedAndFromTheSideEndsTheRun() {
        val stomp = running()
        val feet = stomp.state.player.y + stomp.state.player.height
        (stomp.cats as MutableList<CatEnemy>) += CatEnemy(stomp.state.player.x, feet - 5f, 0f, 1e6f)
        stomp.step(step)
        assertFalse(stomp.state.gameOver)
        assertTrue(stomp.cats.none { it.patrolRight == 1e6f })
        // The stomp removes the cat and bounces the runner upward, which is a negative velocityY.
        assertTrue(stomp.state.player.velocityY < 0f)
        assertEquals(listOf(SoundEffectEvent.CAT_DEFEATED), stomp.consumeSoundEvents())

        val side = running()
        (side.cats as MutableList<CatEnemy>) += CatEnemy(side.state.player.x + 10f, side.state.player.y + 20f, 0f, 1e6f)
        side.step(step)
        assertTrue(side.state.gameOver)
    }

    @Test
    fun fallingBelowTheWorldEndsTheRun() {
        val engine = running()
        // y = 700 lies below the world, so one step ends the run.
        engine.state.player.y = 700f
        engine.step(step)
        assertTrue(engine.state.gameOver)
    }

    @Test
    fun wingsGiveOneJumpInTheAir() {
        fun airJump(wings: Boolean): Float {
            val engine = running()
            if (wings) engine.place(PickupType.WINGS)
            engine.onTap()
            // Ten steps after the ground jump the runner is in the air. There the second tap gives
            // a velocity below -550 with wings and stays above -520 without them.
            repeat(10) { engine.step(step) }
            engine.onTap()
            engine.step(step)
            return engine.state.player.velocityY
        }
        assertTrue(airJump(wings = true) < -550f)
        assertTrue(airJump(wings = false) > -520f)
    }

    @Test
    fun passingAFlagStoresTheCheckpointAndSpeedsUp() {
        val engine = running()
        (engine.checkpoints as MutableList<CheckpointFlag>) += CheckpointFlag(engine.state.player.x + 1f, 420f, 1000L)
        engine.step(step)
        assertEquals(1000L, engine.latestCheckpointMeters)
        assertEquals(listOf(SoundEffectEvent.CHECKPOINT), engine.consumeSoundEvents())
        assertEquals(1.10f, engine.speedMultiplier, 0.001f)
    }

    @Test
    fun continuingStartsAtTheCheckpointAndANewRunAtZero() {
        val engine = AdventuresEngine(seed = 1L, initialCheckpointMeters = 2000L)
        engine.continueFromCheckpoint()
        assertEquals(2000L, engine.distanceMeters)
        assertFalse(engine.state.ready)
        // Continuing at 2000 m starts the run at once, with multiplier 1.19.
        assertEquals(1.19f, engine.speedMultiplier, 0.001f)

        engine.state.player.y = 700f
        // After the fall, a tap starts a new run from zero and clears the checkpoint.
        engine.step(step)
        engine.onTap()
        assertEquals(0L, engine.distanceMeters)
        assertEquals(0L, engine.latestCheckpointMeters)
    }

    @Test
    fun theNewRunDialogOpensOnlyWithACheckpointAndConfirmStartsFromZero() {
        val fresh = AdventuresEngine(seed = 1L)
        // Without a checkpoint, request() opens no dialog.
        NewRunConfirmation(fresh).apply { request() }.also { assertFalse(it.visible) }

        val engine = AdventuresEngine(seed = 1L, initialCheckpointMeters = 1000L)
        val dialog = NewRunConfirmation(engine)
        dialog.request()
        assertTrue(dialog.visible)
        // confirm() returns true, closes the dialog, starts the run and resets the checkpoint to
        // 0.
        assertTrue(dialog.confirm())
        assertFalse(dialog.visible)
        assertFalse(engine.state.ready)
        assertEquals(0L, engine.latestCheckpointMeters)
    }

    @Test
    fun onlyTheFourSpeedChoicesAreTaken() {
        // A start value of 7 tenths is not taken and falls back to 10. 12 is refused, and 15 sets
        // the speed to 1.5 times 238.
        val engine = AdventuresEngine(seed = 1L, initialSpeedTenths = 7)
        assertEquals(10, engine.speedChoiceTenths)
        assertFalse(engine.setSpeedChoice(12))
        assertTrue(engine.setSpeedChoice(15))
        assertEquals(238f * 1.5f, engine.speed, 0.01f)
    }

    @Test
    fun theWorldIsTheSameForASeedAndStartsWithoutHazards() {
        val first = WorldGenerator(7L).generate(3, 2000f, 400f)
        // The same seed and arguments give an equal world.
        assertEquals(first, WorldGenerator(7L).generate(3, 2000f, 400f))
        val start = WorldGenerator(7L).generate(0, 0f, 420f)
        assertTrue(start.cats.isEmpty() && start.hedges.isEmpty() && start.pickups.isEmpty())
        // The first chunk is a single platform 960 wide, with no cats, hedges or pickups.
        assertEquals(960f, start.platforms.single().width)
    }
}
