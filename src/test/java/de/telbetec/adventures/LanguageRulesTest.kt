/*
 * Checks the language rules without the Android screen. It tests what LanguageSwitcher returns for
 * a first pick, an unchanged pick and failing saves. It tests that every translated strings.xml
 * has the same names with the same format arguments as the English one. It also tests how
 * AdventureTexts formats compact numbers and speeds per locale. The switcher and the texts get
 * plain lambdas in place of Android services, so only their own logic runs.
 */
package de.telbetec.adventures

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File
import java.util.Locale

class LanguageRulesTest {
    /**
     * markCompleted returns the stores flag and sets completed to it, so stores = false acts as a
     * store that takes the call but keeps nothing.
     */
    private class Persistence(private val stores: Boolean) : LanguageChoicePersistence {
        var completed = false
        override fun isCompleted() = completed
        override fun markCompleted() = stores.also { completed = it }
    }

    @Test
    fun aSwitchSavesFirstAndKeepsTheLanguageWhenSavingFails() {
        val applied = mutableListOf<String>()
        // Every switcher appends to the one shared list, so the final check proves that exactly
        // one call, the APPLIED one, reached the apply step.
        fun switcher(saves: Boolean, stores: Boolean = true) = LanguageSwitcher(Persistence(stores), { saves }, { applied += it })

        assertEquals(SwitchResult.APPLIED, switcher(saves = true).choose(LanguageChoice.EN, "en-GB", firstRun = true))
        assertEquals(SwitchResult.UNCHANGED, switcher(saves = true).choose(LanguageChoice.EN, "en-US", firstRun = false))
        assertEquals(SwitchResult.SAVE_FAILED, switcher(saves = false).choose(LanguageChoice.DE, null, firstRun = false))
        assertEquals(SwitchResult.SAVE_FAILED, switcher(saves = true, stores = false).choose(LanguageChoice.DE, null, firstRun = false))
        assertEquals(listOf("en-GB"), applied)
        assertNull(LanguageChoice.fromLanguageTag("ja-JP"))
    }

    @Test
    fun everyStringExistsInEveryLanguageWithTheSameArguments() {
        // Maps each string name to its sorted positional arguments such as %1$s or %2$d. A
        // translation may reorder arguments but may not drop, add or retype them. A missing or
        // extra name also makes the maps differ.
        fun strings(folder: String) = Regex("""<string name="(\w+)">(.*?)</string>""")
            .findAll(File("src/main/res/$folder/strings.xml").readText())
            .associate { it.groupValues[1] to Regex("""%\d\$[sd]""").findAll(it.groupValues[2]).map { m -> m.value }.sorted().toList() }
        val english = strings("values")
        listOf("de", "es", "fr", "it", "nl", "pt", "ru").forEach { assertEquals(it, english, strings("values-$it")) }
    }

    @Test
    fun numbersFollowTheLanguage() {
        val suffixes = mapOf(R.string.compact_thousand to "k", R.string.compact_million to "M")
        fun texts(locale: Locale) = AdventureTexts({ id, _ -> suffixes.getValue(id) }, locale)
        // The lambda returns only the suffix, so separators and decimals come from the locale
        // alone: 1,234,567 becomes 1,234.6k in the UK and 1.234,6k in Germany.
        assertEquals("1,234.6k", texts(Locale.UK).compact(1_234_567))
        assertEquals("1.234,6k", texts(Locale.GERMANY).compact(1_234_567))
        assertEquals("150,0\u00A0k", texts(Locale.FRANCE).compact(150_000))
        assertEquals("10,00\u00A0M", texts(Locale.ITALY).compact(9_999_950))
        // 99,999 gets no suffix and keeps its grouping comma.
        assertEquals("99,999", texts(Locale.UK).compact(99_999))
        assertEquals("1,50", texts(Locale.GERMANY).speedValue(1.5f))
        assertEquals("0.72", texts(Locale.UK).speedValue(0.72f))
    }
}
