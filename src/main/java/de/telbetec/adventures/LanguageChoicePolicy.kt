/*
 * Prompts only when no choice was completed and no app locale was explicitly set.
 */
package de.telbetec.adventures

object LanguageChoicePolicy {
    fun shouldPrompt(choiceCompleted: Boolean, explicitAppLocale: Boolean): Boolean =
        !choiceCompleted && !explicitAppLocale
}
