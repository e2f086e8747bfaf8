/*
 * Lists the kinds of collectibles a level can place.
 */
package de.telbetec.adventures.game

enum class PickupType { COIN, MINUS_COIN, STAR, WINGS, HOURGLASS }
