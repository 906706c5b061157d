/*
 * Holds one dictionary row: two text views, add and remove buttons, and the word last bound to it,
 * all as public fields the adapter uses directly.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tubitv.ui.R;

public class ListWordsDictionaryHolder extends RecyclerView.ViewHolder {
    public TextView text, text_revert;
    public ImageView add_button, remove_button;
    /**
     * Set on each bind; null until the holder is first bound.
     */
    public Word word;

    ListWordsDictionaryHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
        text_revert = itemView.findViewById(ru.calnelor.shapeupwords.R.id.text_revert);
        add_button = itemView.findViewById(ru.calnelor.shapeupwords.R.id.add_button);
        remove_button = itemView.findViewById(ru.calnelor.shapeupwords.R.id.remove_button);
    }
}
