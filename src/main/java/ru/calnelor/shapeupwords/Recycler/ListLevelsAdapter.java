/*
 * Binds a pack's levels into numbered tiles. A reached tile shows the pack picture and, once
 * solved, three slots filled from its first three tasks; an unreached tile shows a mask. A tile
 * counts as reached when the level before it has a non-null right flag, and the tile at position 0
 * always does. Borders mark state: orange for the next tile to reach and yellow for a level whose
 * third task carries a key flag, with yellow set later so that it wins when both apply.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.R;

public class ListLevelsAdapter extends RecyclerView.Adapter<ListLevelsHolder> {

    private List<Level> levelList;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind reads colours from
     * it.
     */
    private Context context;

    public ListLevelsAdapter(List<Level> levelList){
        this.levelList = levelList;
    }

    @Override
    public ListLevelsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_level,viewGroup,false);
        context = viewGroup.getContext();
        return new ListLevelsHolder(v);
    }



    @Override
    public void onBindViewHolder(ListLevelsHolder listLevelsHolder, int i) {
        Level level = levelList.get(i);

        // Ids count from 0, so a level with id 0 shows as 1.
        listLevelsHolder.getWord().setText( String.valueOf(level.getId()+1 ));
        // A recycled holder loses the border of the tile it showed before.
        listLevelsHolder.getPicture().setBorderWidth(0f);



        // The first unreached tile gets the orange border when the tile before it, not the first,
        // is reached.
        if(i != 0) {
            // The level before is reached, so this tile shows the pack picture; its stars are
            // decided further down.
            if(levelList.get(i-1).getIsRight() != null)
            {
                listLevelsHolder.getPicture().setImageResource(getPicture(level.getPackId()));
            }
            else {
                if (i > 1 && levelList.get(i-2).getIsRight() != null) {
                    //last border
                    listLevelsHolder.getPicture().setBorderWidth(15f);
                    listLevelsHolder.getPicture().setBorderColor(context.getResources().getColor(R.color.orange));
                }

                // Unreached: mask colour, no background, and the stars hidden.
                listLevelsHolder.getPicture().setImageResource(R.color.mask);
                listLevelsHolder.getPicture().setBackground(null);
                listLevelsHolder.getLayoutStars().setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Position 0 shows the pack picture whatever the flags of any other level are.
            listLevelsHolder.getPicture().setImageResource(getPicture(level.getPackId()));
            listLevelsHolder.getLayoutStars().setVisibility(View.VISIBLE);
        }



        List<Task> tasks = level.getTasks();
        // Every level needs at least three tasks, because indexes 0 to 2 are read without a size
        // check.
        if(tasks.get(2).getIsKey() != null) {
            listLevelsHolder.getPicture().setBorderWidth(15f);
            listLevelsHolder.getPicture().setBorderColor(context.getResources().getColor(R.color.yellow));
        }

        // A null or false right flag hides the stars; only true fills the three slots.
        if(level.getIsRight() == null)
            listLevelsHolder.getLayoutStars().setVisibility(View.INVISIBLE);
        else
            if(level.getIsRight()) {
                Task task = tasks.get(0);
                // A slot is a full star only when its task's done flag is true; a null flag counts
                // as not done.
                if (task.getIsDone() != null) {
                    if (task.getIsDone())
                        listLevelsHolder.getStar1().setImageResource(R.drawable.ic_star_full);
                    else listLevelsHolder.getStar1().setImageResource(R.drawable.ic_star_null);
                } else {
                    listLevelsHolder.getStar1().setImageResource(R.drawable.ic_star_null);
                }

                task = tasks.get(1);
                if (task.getIsDone() != null) {
                    if (task.getIsDone())
                        listLevelsHolder.getStar2().setImageResource(R.drawable.ic_star_full);
                    else listLevelsHolder.getStar2().setImageResource(R.drawable.ic_star_null);
                } else {
                    listLevelsHolder.getStar2().setImageResource(R.drawable.ic_star_null);
                }


                task = tasks.get(2);
                // Slot 3 shows a key when the key flag is true and a star when the flag is null;
                // with a false key flag this code sets no image, so the slot keeps the one from
                // the holder's last bind.
                if (task.getIsKey() != null) {
                    if (task.getIsKey()) {
                        if (task.getIsDone() != null) {
                            if (task.getIsDone())
                                listLevelsHolder.getStar3().setImageResource(R.drawable.ic_key);
                            else listLevelsHolder.getStar3().setImageResource(R.drawable.ic_key_null);
                        } else {
                            listLevelsHolder.getStar3().setImageResource(R.drawable.ic_key_null);
                        }
                    }
                } else {
                    if (task.getIsDone() != null) {
                        if (task.getIsDone())
                            listLevelsHolder.getStar3().setImageResource(R.drawable.ic_star_full);
                        else listLevelsHolder.getStar3().setImageResource(R.drawable.ic_star_null);
                    } else {
                        listLevelsHolder.getStar3().setImageResource(R.drawable.ic_star_null);
                    }
                }
                //финал
                listLevelsHolder.getPicture().setImageResource(getPicture(level.getPackId()));
                listLevelsHolder.getLayoutStars().setVisibility(View.VISIBLE);
            }
            else{
                listLevelsHolder.getLayoutStars().setVisibility(View.INVISIBLE);
            }
    }

    /**
     * Maps pack ids 0 to 6 to the pictures of packs 1 to 7, and any other id to the first pack's
     * picture; a null id throws when the switch unboxes it.
     */
    private int getPicture(Integer pack){
        switch (pack){
            case 0:
                return R.drawable.ic_level_pack1;
            case 1:
                return R.drawable.ic_level_pack2;
            case 2:
                return R.drawable.ic_level_pack3;
            case 3:
                return R.drawable.ic_level_pack4;
            case 4:
                return R.drawable.ic_level_pack5;
            case 5:
                return R.drawable.ic_level_pack6;
            case 6:
                return R.drawable.ic_level_pack7;
            default:
                return R.drawable.ic_level_pack1;
        }
    }

    @Override
    public int getItemCount() {
        return levelList.size();
    }
}
