/*
 * Generic one-method callback that hands a single value of type T to its receiver.
 */
package ru.calnelor.shapeupwords.Interface;

public interface SimpleCallback<T> {
    void callback(T data);
}
