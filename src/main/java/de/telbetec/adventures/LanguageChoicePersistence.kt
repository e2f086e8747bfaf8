/*
 * Records whether the initial language choice is done; markCompleted reports write success.
 */
package de.telbetec.adventures

interface LanguageChoicePersistence { fun isCompleted(): Boolean; fun markCompleted(): Boolean }
