/*
 * Applies a language only after saveProgress and then markCompleted both succeed. If saving fails,
 * markCompleted is not called, and neither failure changes the locale. Outside the first run,
 * choosing the current language returns UNCHANGED without saving.
 */
package de.telbetec.adventures

class LanguageSwitcher(
    private val persistence: LanguageChoicePersistence,
    private val saveProgress: () -> Boolean,
    private val applyLocale: (String) -> Unit,
) {
    fun choose(choice: LanguageChoice, currentTag: String?, firstRun: Boolean): SwitchResult {
        val current = LanguageChoice.fromLanguageTag(currentTag.orEmpty())
        if (!firstRun && current == choice) return SwitchResult.UNCHANGED
        return if (saveProgress() && persistence.markCompleted()) {
            applyLocale(choice.tag)
            SwitchResult.APPLIED
        } else {
            SwitchResult.SAVE_FAILED
        }
    }
}
