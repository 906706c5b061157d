/*
 * Shows each string of a list upper-cased in its own word cell; unlike the letter list, no cell is
 * highlighted.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.calnelor.shapeupwords.R;

public class ListHint1Adapter extends RecyclerView.Adapter<ListHint1Holder> {

    private List<String> letters;
    public ListHint1Adapter(List<String> letters) {
        this.letters = letters;
    }

    @Override
    public ListHint1Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hint1,viewGroup,false);
        return new ListHint1Holder(v);
    }

    @Override
    public void onBindViewHolder(ListHint1Holder listHint1Holder, int i) {
        // toUpperCase() uses the device's default locale, so letters whose upper case differs by
        // language follow that setting.
        String letter = letters.get(i);
        listHint1Holder.getWord().setText(letter.toUpperCase());
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }
}
