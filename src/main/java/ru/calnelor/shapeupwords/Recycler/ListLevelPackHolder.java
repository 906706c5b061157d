/*
 * Holds the views of one level pack card, found once by id when the holder is made and handed to
 * the adapter through getters. The adapter takes and and countLacksStar out of the lock row and
 * later adds them back through these fields, so the fields are how those views are found again
 * while they are out of the layout.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import ru.calnelor.shapeupwords.R;

public class ListLevelPackHolder extends RecyclerView.ViewHolder{
    /**
     * and and countLacksStar are the lock row's text and lacking count; countStar and
     * countCurrentStar hold the total and the earned stars.
     */
    private TextView name,and, countStar,countCurrentStar,countLacksStar;
    private RoundedImageView picture;
    /**
     * star_layout is hidden for a null pack; lacksStar is the lock row, and the adapter reads its
     * child count as the shake sign.
     */
    private LinearLayout star_layout,lacksStar;
    /**
     * key1 and key2 show one or two earned keys; starOrKey is the lock row icon, which is a lock,
     * an open lock, a star or a key.
     */
    private ImageView starOrKey,key1,key2;

    ListLevelPackHolder(View itemView){
        super(itemView);
        // The views must have these types in the layout. picture is a RoundedImageView because
        // the adapter sets border width and colour on it.
        name = itemView.findViewById(R.id.name);
        picture = itemView.findViewById(R.id.picture);
        and = itemView.findViewById(R.id.and);
        star_layout = itemView.findViewById(R.id.star_layout);
        countCurrentStar = itemView.findViewById(R.id.count_current_star);
        countStar = itemView.findViewById(R.id.count_star);
        countLacksStar = itemView.findViewById(R.id.count_lacks_star);
        lacksStar = itemView.findViewById(R.id.lacks_stars);
        starOrKey = itemView.findViewById(R.id.star_or_key);
        key1 = itemView.findViewById(R.id.key1);
        key2 = itemView.findViewById(R.id.key2);
    }

    public ImageView getKey1() {
        return key1;
    }

    public ImageView getKey2() {
        return key2;
    }

    public TextView getName() {
        return name;
    }

    public TextView getAnd() {
        return and;
    }

    public TextView getCountCurrentStar() {
        return countCurrentStar;
    }

    public TextView getCountStar() {
        return countStar;
    }

    public RoundedImageView getPicture() {
        return picture;
    }

    public LinearLayout getStar_layout() {
        return star_layout;
    }

    public TextView getCountLacksStar() {
        return countLacksStar;
    }

    public LinearLayout getLacksStar() {
        return lacksStar;
    }

    public ImageView getStarOrKey() {
        return starOrKey;
    }
}
