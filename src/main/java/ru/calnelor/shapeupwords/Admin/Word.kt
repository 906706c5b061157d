package ru.calnelor.shapeupwords.Admin

/**
 * A word of the admin lists with its database value (how often it was built, 0 for a new word).
 * Two words are equal by key alone; lists sort by value, then by key, as the database orders
 * them by value.
 */
class Word(var key: String, val `val`: Long) : Comparable<Word> {

    override fun compareTo(other: Word): Int = compareValuesBy(this, other, { it.`val` }, { it.key })

    override fun equals(other: Any?): Boolean = other is Word && other.key == key

    override fun hashCode(): Int = key.hashCode()
}
