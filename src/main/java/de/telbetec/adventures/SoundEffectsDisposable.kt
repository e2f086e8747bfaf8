/*
 * Releases the wrapped SoundEffects when its Compose effect is disposed.
 */
package de.telbetec.adventures

import androidx.compose.runtime.DisposableEffectResult

private class SoundEffectsDisposable(private val soundEffects: SoundEffects) : DisposableEffectResult {
    override fun dispose() {
        soundEffects.release()
    }
}
