/*
 * Holds a promo name with its coin and key amounts as an immutable data value.
 */
package ru.calnelor.shapeupwords.Admin

data class Promo (val name: String, val coins: Int, val keys: Int) {

}
