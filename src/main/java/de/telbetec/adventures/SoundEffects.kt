/*
 * Puts an enabled check in front of a SoundEffectPlayer. The check runs again on every call, so a
 * preference change takes effect on the next sound.
 */
package de.telbetec.adventures

import android.content.Context
import de.telbetec.adventures.game.SoundEffectEvent

class SoundEffects internal constructor(
    private val isEnabled: () -> Boolean,
    private val player: SoundEffectPlayer,
) {
    companion object {
        fun from(context: Context, preferences: SoundPreferences): SoundEffects = SoundEffects(
            isEnabled = preferences::isEnabled,
            player = AndroidSoundEffectPlayer(context),
        )
    }

    /**
     * A disabled state or an empty list plays nothing; otherwise events play in list order.
     */
    fun play(events: List<SoundEffectEvent>) {
        if (!isEnabled()) return
        events.forEach(player::play)
    }

    fun playUi(effect: UiSoundEffect) {
        if (isEnabled()) player.playUi(effect)
    }

    /**
     * Release skips the enabled check.
     */
    fun release() = player.release()
}
