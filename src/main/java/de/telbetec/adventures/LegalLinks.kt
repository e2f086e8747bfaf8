/*
 * Holds the privacy and imprint pages; the in-game legal panel shows only while paused.
 */
package de.telbetec.adventures

object LegalLinks {
    const val PRIVACY = "https://studio.example/datenschutz.php#android-apps"
    const val IMPRINT = "https://studio.example/impressum.php#android-apps"
    fun showInGamePanel(paused: Boolean): Boolean = paused
}
