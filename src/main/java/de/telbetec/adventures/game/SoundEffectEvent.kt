package de.telbetec.adventures.game

/**
 * Events emitted by the game simulation that are played as sound effects.
 */
enum class SoundEffectEvent {
    /**
     * Each constant names one event the simulation emits for sound playback.
     */
    JUMP,
    COIN,
    MINUS_COIN,
    POWER_UP,
    CHECKPOINT,
    CAT_DEFEATED,
    DAMAGE,
    GAME_OVER,
}
