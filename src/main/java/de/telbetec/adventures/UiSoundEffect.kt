package de.telbetec.adventures

internal enum class UiSoundEffect {
    TAP,
    CONFIRM
}
