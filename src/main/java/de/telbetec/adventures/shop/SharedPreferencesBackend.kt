/*
 * Adapts Android SharedPreferences to the backend interface. readAll copies all stored entries
 * into a map, and replaceAll rewrites the file from a map in one editor transaction.
 */
package de.telbetec.adventures.shop

import android.content.SharedPreferences

internal class SharedPreferencesBackend(
    private val preferences: SharedPreferences
) : CosmeticPreferencesBackend {
    override fun readAll(): Map<String, Any?> = preferences.all.toMap()

    override fun replaceAll(values: Map<String, Any?>): Boolean {
        // The clear is applied with the puts in one commit, so keys missing from the map are
        // dropped.
        val editor = preferences.edit().clear()
        values.forEach { (key, rawValue) ->
            when (rawValue) {
                null -> editor.remove(key)
                is String -> editor.putString(key, rawValue)
                is Int -> editor.putInt(key, rawValue)
                is Long -> editor.putLong(key, rawValue)
                is Float -> editor.putFloat(key, rawValue)
                is Boolean -> editor.putBoolean(key, rawValue)
                is Set<*> -> editor.putStringSet(
                    key,
                    rawValue.mapNotNull { item -> item as? String }.toSet()
                )
                else -> error("Nicht unterstützter Preference-Typ für $key")
            }
        }
        // The commit writes synchronously and returns false if the write fails.
        return editor.commit()
    }
}
