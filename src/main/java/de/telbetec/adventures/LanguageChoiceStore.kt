/*
 * Keeps the completion flag in a private SharedPreferences file; it reads false until set, and
 * markCompleted commits synchronously and returns the write result.
 */
package de.telbetec.adventures

import android.content.Context

class LanguageChoiceStore(context: Context) : LanguageChoicePersistence {
    private val preferences = context.getSharedPreferences("adventures_language_v1", Context.MODE_PRIVATE)
    override fun isCompleted(): Boolean = preferences.getBoolean("choice_completed", false)
    override fun markCompleted(): Boolean = preferences.edit().putBoolean("choice_completed", true).commit()
}
