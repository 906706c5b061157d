/*
 * Holds the word text view of one hint cell, found once when the holder is made and read by the
 * adapter on each bind.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.calnelor.shapeupwords.R;

public class ListHint1Holder extends RecyclerView.ViewHolder{
    private TextView word;

    ListHint1Holder(View itemView){
        super(itemView);
        word = itemView.findViewById(R.id.word);
    }

    public TextView getWord() {
        return word;
    }
}
