/*
 * Shows a list of words, each row holding the word, its reverted form in brackets, and add and
 * remove buttons that pass the row's word and position to listeners set through the two setters.
 * Click listeners are attached once per holder in onCreateViewHolder rather than on each bind, so
 * binding only fills in the texts.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.calnelor.shapeupwords.Interface.OnItemClickListener;
import ru.calnelor.shapeupwords.R;

public class ListWordsDictionaryAdapter extends RecyclerView.Adapter<ListWordsDictionaryHolder> {

    /**
     * Read both at bind time and at click time, so a click reaches the word at the row's current
     * position in this list.
     */
    private final List<Word> words;
    private OnItemClickListener<Word> add_buttonOnClickListener;
    private OnItemClickListener<Word> remove_buttonOnClickListener;

    public ListWordsDictionaryAdapter(final List<Word> words) {
        this.words = words;
    }

    @Override
    public ListWordsDictionaryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_letter_dictionary, viewGroup, false);
        final ListWordsDictionaryHolder holder = new ListWordsDictionaryHolder(v);

        // The position is read at click time, so it follows moved rows. Handlers may be set or
        // replaced after creation, and a click with no handler, or on a row with no position
        // (removed, or not yet laid out again), does nothing.
        holder.add_button.setOnClickListener((View view) -> {

            if (add_buttonOnClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The word is looked up in the list by position, not taken from the holder's word
                // field set at bind.
                add_buttonOnClickListener.onItemClick(words.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

        holder.remove_button.setOnClickListener(view -> {

            if (remove_buttonOnClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                remove_buttonOnClickListener.onItemClick(words.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

        return holder;
    }

    /**
     * May be called before or after rows exist; a null handler turns add clicks off.
     */
    public void setOnClickListenerAdd(OnItemClickListener<Word> add_buttonOnClickListener) {
        this.add_buttonOnClickListener = add_buttonOnClickListener;
    }

    public void setOnClickListenerRemove(OnItemClickListener<Word> remove_buttonOnClickListener) {
        this.remove_buttonOnClickListener = remove_buttonOnClickListener;
    }

    @Override
    public void onBindViewHolder(ListWordsDictionaryHolder listLetterHolder, int i) {
        Word word = words.get(i);
        // Stores the bound word on the holder; the click handlers here do not read it.
        listLetterHolder.word = word;
        listLetterHolder.text.setText(word.word);
        // The reverted form is wrapped in brackets, so a value x shows as (x).
        listLetterHolder.text_revert.setText("(" + word.getRevertWord() + ")");
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
