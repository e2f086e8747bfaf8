/*
 * Contract for playing game and interface sounds, then freeing resources.
 */
package de.telbetec.adventures

import de.telbetec.adventures.game.SoundEffectEvent

internal interface SoundEffectPlayer {
    fun play(event: SoundEffectEvent)

    fun playUi(effect: UiSoundEffect)

    fun release()
}
