/*
 * Shows a list of strings as upper-cased letter cells, one per item, and can give one cell, picked
 * by its position, a grey background.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.calnelor.shapeupwords.R;

public class ListHint0Adapter extends RecyclerView.Adapter<ListHint0Holder>{

    private List<String> letters;
    /**
     * Position of the cell to highlight, or -1 for none; with -1 the bind leaves backgrounds
     * untouched, so a reused holder keeps the background it had.
     */
    private Integer index;

    public ListHint0Adapter(List<String> letters,Integer index) {

        this.letters = letters;
        this.index = index;
    }

    @Override
    public ListHint0Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hint0,viewGroup,false);
        return new ListHint0Holder(v);
    }

    @Override
    public void onBindViewHolder(ListHint0Holder listHintHolder, int i) {
        // Items must not be null, since upper-casing a null item throws.
        String letter = letters.get(i);
        listHintHolder.getLetter().setText(letter.toUpperCase());

        // The else belongs to the inner test, so backgrounds are cleared only when index is not
        // -1; e.g. with index 2, cell 2 turns grey and cells 0, 1 and 3 lose any background.
        if(index != -1)
        if(index == i)
        {
            listHintHolder.getLetter().setBackgroundResource(R.drawable.background_letter_grey);
        }
        else
        {
            // A holder reused from the highlighted cell loses its grey background.
            listHintHolder.getLetter().setBackground(null);
        }

    }

    @Override
    public int getItemCount() {
        return letters.size();
    }
}
