/*
 * Tells the UI what to do after a language selection.
 */
package de.telbetec.adventures

enum class LanguageAction { APPLY_NOW, WARN, CLOSE }
