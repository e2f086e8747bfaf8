/*
 * Ends a lifecycle observer's registration when a Compose disposable effect leaves composition.
 */
package de.telbetec.adventures

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Removes exactly the observer instance given at construction.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
