/*
 * Adapts SharedPreferences to SoundPreferenceStore; putBoolean writes synchronously with commit
 * and returns whether the write succeeded.
 */
package de.telbetec.adventures

import android.content.SharedPreferences

internal class AndroidSoundPreferenceStore(
    private val preferences: SharedPreferences,
) : SoundPreferenceStore {
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    override fun putBoolean(key: String, value: Boolean) =
        preferences.edit().putBoolean(key, value).commit()
}
