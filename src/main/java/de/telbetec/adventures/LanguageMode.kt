/*
 * Screens of the language dialog; CLOSED means none is shown.
 */
package de.telbetec.adventures

enum class LanguageMode { FIRST_RUN, SETTINGS_PICKER, CONFIRM_SWITCH, CLOSED }
