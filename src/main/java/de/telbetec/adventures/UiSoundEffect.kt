/*
 * Enumerates the two UI sound effects, TAP and CONFIRM.
 */
package de.telbetec.adventures

enum class UiSoundEffect {
    TAP,
    CONFIRM
}
