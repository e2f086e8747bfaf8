/*
 * Boolean key-value storage; reads fall back to a supplied default.
 */
package de.telbetec.adventures

interface SoundPreferenceStore {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun putBoolean(key: String, value: Boolean): Boolean
}
