/*
 * CosmeticShop loads its starting snapshot here and treats a false commit as failure.
 */
package de.telbetec.adventures.shop

interface CosmeticStore {
    fun commit(snapshot: CosmeticSnapshot): Boolean
    fun load(): CosmeticSnapshot
}
