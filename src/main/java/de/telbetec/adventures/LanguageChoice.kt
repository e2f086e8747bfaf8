/*
 * Supported app languages, each with the full tag to apply. fromLanguageTag compares only the
 * language subtag, so "en-US" maps to EN, and it returns null for any other language.
 */
package de.telbetec.adventures

import java.util.Locale

enum class LanguageChoice(val tag: String) {
    DE("de-DE"), EN("en-GB"), ES("es-ES"), FR("fr-FR"),
    IT("it-IT"), NL("nl-NL"), PT("pt-PT"), RU("ru-RU");

    companion object {
        fun fromLanguageTag(tag: String): LanguageChoice? =
            when (Locale.forLanguageTag(tag).language) {
                "de" -> DE
                "en" -> EN
                "es" -> ES
                "fr" -> FR
                "it" -> IT
                "nl" -> NL
                "pt" -> PT
                "ru" -> RU
                else -> null
            }
    }
}
