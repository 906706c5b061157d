/*
 * Holds the views of one word-list row, found by id once when the holder is built so that binding
 * code can reuse them: a word and its reversed form, an add button beside each, a count and a
 * remove button.
 */
package ru.calnelor.shapeupwords.Admin

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.calnelor.shapeupwords.R

class ListWordsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(R.id.text)
    var text_revert: TextView = itemView.findViewById(R.id.text_revert)
    var add_button: ImageView = itemView.findViewById(R.id.add_button)
    var add_button_revert: ImageView = itemView.findViewById(R.id.add_button_revert)
    var count: TextView = itemView.findViewById(R.id.count)
    var remove_button: ImageView = itemView.findViewById(R.id.remove_button)
}
