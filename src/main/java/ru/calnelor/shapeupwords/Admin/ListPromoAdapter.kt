/*
 * Lists Promo items, showing each item's name, coin count and key count. An optional listener
 * receives the tapped item and its position from each row's remove button, and without one the
 * button is hidden. The adapter never changes the list itself, so whoever removes an item must
 * also tell the adapter.
 */
package ru.calnelor.shapeupwords.Admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.R

class ListPromoAdapter(private val promo: List<Promo>) : RecyclerView.Adapter<ListPromoHolder>() {
    /**
     * Set only by the secondary constructor and read once per holder in onCreateViewHolder, so a
     * change after holders exist does not reach them.
     */
    private var remove_buttonOnClickListener: OnItemClickListener<Promo>? = null

    constructor(
        promo: List<Promo>,
        remove_buttonOnClickListener: OnItemClickListener<Promo>
    ) : this(promo) {
        this.remove_buttonOnClickListener = remove_buttonOnClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListPromoHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val itemView: View = inflater.inflate(R.layout.item_promo, parent, false)
        val holder = ListPromoHolder(itemView)

        if (remove_buttonOnClickListener != null) {
            holder.remove_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time, not at creation, because a holder is
                    // reused for different rows; a row with no position (removed, or not yet laid
                    // out again) is left alone.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        remove_buttonOnClickListener?.onItemClick(promo[holder.adapterPosition], holder.adapterPosition)
                }

            })
        } else {
            // Hiding the button keeps rows from offering an action that has no handler.
            holder.remove_button.visibility = View.GONE
        }

        return holder
    }

    override fun onBindViewHolder(holder: ListPromoHolder, position: Int) {
        // coins and keys are shown as plain numbers, with no formatting.
        promo[position].let {
            holder.text.text = it.name
            holder.count_coins.text = it.coins.toString()
            holder.count_key.text = it.keys.toString()
        }
    }

    override fun getItemCount(): Int = promo.size
}
