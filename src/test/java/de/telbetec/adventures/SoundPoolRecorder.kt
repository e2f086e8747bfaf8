package de.telbetec.adventures

import android.media.SoundPool
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSoundPool

/** Robolectric's SoundPool shadow, remembering each pool the app builds and whether it was released. */
@Implements(SoundPool::class)
class SoundPoolRecorder : ShadowSoundPool() {
    var released = false

    init {
        pools += this
    }

    @Implementation
    fun release() {
        released = true
    }

    companion object {
        val pools = mutableListOf<SoundPoolRecorder>()
    }
}
