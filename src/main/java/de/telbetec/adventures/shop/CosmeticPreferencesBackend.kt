/*
 * Contract for reading and replacing the whole map; replaceAll reports success as a Boolean.
 */
package de.telbetec.adventures.shop

interface CosmeticPreferencesBackend {
    fun readAll(): Map<String, Any?>
    fun replaceAll(values: Map<String, Any?>): Boolean
}
