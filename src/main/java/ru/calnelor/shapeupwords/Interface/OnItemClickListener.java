/*
 * Callback that receives the clicked item and its position.
 */
package ru.calnelor.shapeupwords.Interface;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
