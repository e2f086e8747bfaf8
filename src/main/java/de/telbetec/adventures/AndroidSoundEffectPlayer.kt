/*
 * Plays short gameplay and UI sounds through one SoundPool that mixes at most three streams at
 * once. Every clip is loaded in the constructor, and its sample id is kept in one of two maps
 * keyed by event. play and playUi look up that id and start it once at normal rate with a fixed
 * volume. release frees the pool.
 */
package de.telbetec.adventures

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import de.telbetec.adventures.game.SoundEffectEvent

internal class AndroidSoundEffectPlayer(context: Context) : SoundEffectPlayer {
    private val pool = SoundPool.Builder()
        .setMaxStreams(3)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
        )
        .build()

    /**
     * getValue throws for an event without an entry here, so each SoundEffectEvent that is played
     * needs a clip in this map.
     */
    private val gameplay = mapOf(
        SoundEffectEvent.JUMP to pool.load(context, R.raw.sfx_jump, 1),
        SoundEffectEvent.COIN to pool.load(context, R.raw.sfx_coin, 1),
        SoundEffectEvent.MINUS_COIN to pool.load(context, R.raw.sfx_minus_coin, 1),
        SoundEffectEvent.POWER_UP to pool.load(context, R.raw.sfx_power_up, 1),
        SoundEffectEvent.CHECKPOINT to pool.load(context, R.raw.sfx_checkpoint, 1),
        SoundEffectEvent.CAT_DEFEATED to pool.load(context, R.raw.sfx_cat_defeated, 1),
        SoundEffectEvent.DAMAGE to pool.load(context, R.raw.sfx_damage, 1),
        SoundEffectEvent.GAME_OVER to pool.load(context, R.raw.sfx_game_over, 1),
    )

    private val ui = mapOf(
        UiSoundEffect.TAP to pool.load(context, R.raw.sfx_ui_tap, 1),
        UiSoundEffect.CONFIRM to pool.load(context, R.raw.sfx_ui_confirm, 1),
    )

    override fun play(event: SoundEffectEvent) {
        // Jumps play at 0.20 on both channels; every other gameplay event plays at 0.32.
        val volume = if (event == SoundEffectEvent.JUMP) JUMP_VOLUME else GAMEPLAY_VOLUME
        // Arguments after the volumes are priority 1, loop 0 (play once) and rate 1f.
        pool.play(gameplay.getValue(event), volume, volume, 1, 0, 1f)
    }

    override fun playUi(effect: UiSoundEffect) {
        pool.play(ui.getValue(effect), UI_VOLUME, UI_VOLUME, 1, 0, 1f)
    }

    override fun release() {
        pool.release()
    }

    private companion object {
        const val JUMP_VOLUME = 0.20f
        const val GAMEPLAY_VOLUME = 0.32f
        const val UI_VOLUME = 0.22f
    }
}
