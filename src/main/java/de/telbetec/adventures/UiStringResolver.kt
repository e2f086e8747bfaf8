/*
 * Functional interface turning an int id and vararg arguments into a String.
 */
package de.telbetec.adventures

fun interface UiStringResolver {
    fun get(id: Int, vararg args: Any?): String
}
