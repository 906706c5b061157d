/*
 * Holds the letter text view of one hint cell, found once when the holder is made so that binds do
 * not search the view tree again.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.calnelor.shapeupwords.R;

public class ListHint0Holder extends RecyclerView.ViewHolder{
    private TextView letter;

    ListHint0Holder(View itemView){
        super(itemView);
        letter = itemView.findViewById(R.id.letter);
    }

    public TextView getLetter() {
        return letter;
    }
}
