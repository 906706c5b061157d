/*
 * Declares no endpoints; the interface body is empty.
 */
package ru.calnelor.shapeupwords.Rest;

public interface WebApi {
}
