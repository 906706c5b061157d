/*
 * Holds the four views of one item_promo row, looked up once per holder so that binding a row does
 * not search the layout again.
 */
package ru.calnelor.shapeupwords.Admin

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.calnelor.shapeupwords.R

class ListPromoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var text: TextView = itemView.findViewById(R.id.text)
    var count_coins: TextView = itemView.findViewById(R.id.count_coins)
    var count_key: TextView = itemView.findViewById(R.id.count_key)
    /**
     * ListPromoAdapter either gives this button a click handler or hides it.
     */
    var remove_button: ImageView = itemView.findViewById(R.id.remove_button)
}
