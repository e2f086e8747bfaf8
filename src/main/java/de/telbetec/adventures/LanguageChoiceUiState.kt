/*
 * State machine for the language dialog: mode selects the screen, and pendingChoice holds a
 * selection awaiting the caller. In the settings picker, choosing a different language moves to
 * CONFIRM_SWITCH with WARN; confirm then returns it, and applied closes everything once the caller
 * has switched. cancel steps back one screen.
 */
package de.telbetec.adventures

class LanguageChoiceUiState(initialMode: LanguageMode) {
    var mode = initialMode; private set
    var pendingChoice: LanguageChoice? = null; private set

    fun openFromSettings() {
        // Opening from settings does not interrupt first-run or confirm mode, nor their pending
        // choice; a picker opened anew starts without one.
        if (mode == LanguageMode.CLOSED) { mode = LanguageMode.SETTINGS_PICKER; pendingChoice = null }
    }

    fun select(choice: LanguageChoice, current: LanguageChoice?): LanguageAction = when (mode) {
        LanguageMode.FIRST_RUN -> { pendingChoice = choice; LanguageAction.APPLY_NOW }
        LanguageMode.SETTINGS_PICKER -> if (choice == current) { mode = LanguageMode.CLOSED; pendingChoice = null; LanguageAction.CLOSE } else { pendingChoice = choice; mode = LanguageMode.CONFIRM_SWITCH; LanguageAction.WARN }
        else -> LanguageAction.CLOSE
    }

    fun cancel() = when (mode) {
        LanguageMode.SETTINGS_PICKER -> { mode = LanguageMode.CLOSED; pendingChoice = null }
        LanguageMode.CONFIRM_SWITCH -> { mode = LanguageMode.SETTINGS_PICKER; pendingChoice = null }
        else -> Unit
    }

    /**
     * Yields null outside CONFIRM_SWITCH, even when FIRST_RUN holds a pending choice.
     */
    fun confirm(): LanguageChoice? = pendingChoice.takeIf { mode == LanguageMode.CONFIRM_SWITCH }

    fun applied() { mode = LanguageMode.CLOSED; pendingChoice = null }
    fun onOutsideTap() = Unit
}
