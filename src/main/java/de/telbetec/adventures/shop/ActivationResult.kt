/*
 * Outcomes of activating an owned cosmetic: the two success cases carry the resulting snapshot,
 * the other three carry nothing.
 */
package de.telbetec.adventures.shop

sealed interface ActivationResult {
    data class Activated(val snapshot: CosmeticSnapshot) : ActivationResult

    data class AlreadyActive(val snapshot: CosmeticSnapshot) : ActivationResult

    data object NotOwned : ActivationResult

    data object UnknownProduct : ActivationResult

    data object PersistenceFailed : ActivationResult
}
