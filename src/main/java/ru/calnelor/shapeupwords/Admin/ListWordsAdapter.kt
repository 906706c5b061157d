/*
 * Lists Word entries, showing each key, the key reversed and its `val` in parentheses. Optional
 * add and remove listeners receive the tapped word with its position. A missing add listener hides
 * both add buttons and the reversed text, and a missing remove listener hides the remove button.
 * The adapter never changes the list itself, so the caller must tell it about any change.
 */
package ru.calnelor.shapeupwords.Admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.R

class ListWordsAdapter(val words: List<Word>) : RecyclerView.Adapter<ListWordsHolder>() {
    /**
     * Both listeners are read only in onCreateViewHolder, so changing them later does not affect
     * holders already created. A tap on a row that has no position (removed, or not yet laid out
     * again) does nothing.
     */
    var add_buttonOnClickListener: OnItemClickListener<Word>? = null
    var remove_buttonOnClickListener: OnItemClickListener<Word>? = null

    constructor(
        words: List<Word>,
        add_buttonOnClickListener: OnItemClickListener<Word>,
        remove_buttonOnClickListener: OnItemClickListener<Word>
    ) : this(words) {
        this.add_buttonOnClickListener = add_buttonOnClickListener
        this.remove_buttonOnClickListener = remove_buttonOnClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListWordsHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val itemView: View = inflater.inflate(R.layout.item_letter_dictionary, parent, false)
        val holder = ListWordsHolder(itemView)

        // A row's add buttons are wired only when a listener is present at the moment the holder
        // is created.
        if (add_buttonOnClickListener != null) {
            holder.add_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        add_buttonOnClickListener?.onItemClick(words[holder.adapterPosition], holder.adapterPosition)
                }
            })

            holder.add_button_revert.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        // Both add buttons call the same listener with the same word, and the
                        // reversed one passes -1 instead of the row position, which is the only
                        // way the listener can tell them apart.
                        add_buttonOnClickListener?.onItemClick(words[holder.adapterPosition], -1)
                }
            })
        } else {
            holder.add_button.visibility = View.GONE
            holder.add_button_revert.visibility = View.GONE
            // The reversed text belongs to the reversed add action, so it is hidden along with
            // that action.
            holder.text_revert.visibility = View.GONE
        }

        if (remove_buttonOnClickListener != null) {
            holder.remove_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        remove_buttonOnClickListener?.onItemClick(words[holder.adapterPosition], holder.adapterPosition)
                }

            })
        } else {
            holder.remove_button.visibility = View.GONE
        }
        return holder
    }

    override fun onBindViewHolder(holder: ListWordsHolder, position: Int) {
        words[position].let {
            holder.text.text = it.key
            // The key is reversed character by character, so "abc" is shown as "cba".
            holder.text_revert.text = it.key.reversed()
            // A `val` of 5 is shown as "(5)".
            holder.count.text = "(${it.`val`})"
        }
    }

    override fun getItemCount(): Int = words.size
}
