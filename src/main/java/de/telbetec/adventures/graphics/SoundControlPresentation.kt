/*
 * Maps the sound toggle state to the string resource for its button label.
 */
package de.telbetec.adventures.graphics

import de.telbetec.adventures.R

object SoundControlPresentation {
    fun labelResource(enabled: Boolean): Int =
        if (enabled) R.string.button_sound_on else R.string.button_sound_off
}
