package de.telbetec.adventures

import android.content.Context
import android.content.SharedPreferences

interface SoundPreferenceStore {
    fun getBoolean(key: String, default: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean): Boolean
}

private class AndroidSoundPreferenceStore(
    private val preferences: SharedPreferences
) : SoundPreferenceStore {
    override fun getBoolean(key: String, default: Boolean): Boolean {
        return preferences.getBoolean(key, default)
    }

    override fun putBoolean(key: String, value: Boolean): Boolean {
        // commit() writes synchronously and returns whether the write succeeded; apply() returns
        // nothing, so this Boolean result would be lost.
        return preferences.edit().putBoolean(key, value).commit()
    }
}

class SoundPreferences(
    private val store: SoundPreferenceStore
) {
    constructor(context: Context) : this(
        AndroidSoundPreferenceStore(
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        )
    )

    fun isEnabled(): Boolean {
        // A key that was never stored reads as true, so sound starts enabled.
        return store.getBoolean(KEY_ENABLED, true)
    }

    fun setEnabled(enabled: Boolean): Boolean {
        return store.putBoolean(KEY_ENABLED, enabled)
    }

    companion object {
        /**
         * Renaming this file name or the key below leaves saved values unread, and sound falls
         * back to enabled.
         */
        const val PREFERENCES_NAME = "adventures_sound_v1"
        const val KEY_ENABLED = "sound_enabled"
    }
}
