/*
 * Lists owned product ids; as a set, duplicates collapse.
 */
package de.telbetec.adventures.shop

data class CosmeticInventory(val ownedIds: Set<String> = emptySet())
