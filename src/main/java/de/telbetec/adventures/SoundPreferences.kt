/*
 * Reads and writes a sound-enabled flag through a SoundPreferenceStore, treating a missing value
 * as enabled; the Context constructor backs it with private SharedPreferences.
 */
package de.telbetec.adventures

import android.content.Context

class SoundPreferences(
    private val store: SoundPreferenceStore
) {
    constructor(context: Context) : this(
        AndroidSoundPreferenceStore(
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        )
    )

    fun isEnabled(): Boolean {
        return store.getBoolean(KEY_ENABLED, true)
    }

    /**
     * Returns the store's putBoolean result unchanged.
     */
    fun setEnabled(enabled: Boolean): Boolean {
        return store.putBoolean(KEY_ENABLED, enabled)
    }

    companion object {
        const val PREFERENCES_NAME = "adventures_sound_v1"
        const val KEY_ENABLED = "sound_enabled"
    }
}
