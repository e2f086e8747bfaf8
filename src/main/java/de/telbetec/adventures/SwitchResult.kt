/*
 * Enumerates three switch outcomes: unchanged, applied, or save failed.
 */
package de.telbetec.adventures

enum class SwitchResult {
    UNCHANGED,
    APPLIED,
    SAVE_FAILED
}
