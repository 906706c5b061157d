package ru.calnelor.shapeupwords.Recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import ru.calnelor.shapeupwords.R;

/**
 * Holds the views of one item_level tile: the level number, the picture (a RoundedImageView, as
 * the adapter sets its border) and the row of three star marks.
 */
public class ListLevelsHolder extends RecyclerView.ViewHolder {
    private TextView word;
    private RoundedImageView picture;
    private LinearLayout layoutStars;
    private ImageView star1, star2, star3;

    ListLevelsHolder(View itemView) {
        super(itemView);
        word = itemView.findViewById(R.id.word);
        picture = itemView.findViewById(R.id.picture);
        layoutStars = itemView.findViewById(R.id.stars);
        star1 = itemView.findViewById(R.id.star1);
        star2 = itemView.findViewById(R.id.star2);
        star3 = itemView.findViewById(R.id.star3);
    }

    public TextView getWord() {
        return word;
    }

    public RoundedImageView getPicture() {
        return picture;
    }

    public LinearLayout getLayoutStars() {
        return layoutStars;
    }

    public ImageView getStar1() {
        return star1;
    }

    public ImageView getStar2() {
        return star2;
    }

    public ImageView getStar3() {
        return star3;
    }
}
