/*
 * Binds level packs into cards, each showing the pack name, stars earned against the stars
 * possible, up to two key icons, and a lock row stating what is still needed to open the pack.
 * Earned stars and keys are counted from the tasks' flags, and the user's own stars and keys are
 * read on each bind from the User stored in Hawk under "USER". The card at position 0 shows its
 * picture with no lock row; other packs open by stars or, when marked pro, by keys. Binding leaves
 * a sign in the lock row's children that onViewAttachedToWindow reads, so a holder must be bound
 * before it is attached.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.List;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.R;

public class ListLevelPackAdapter extends RecyclerView.Adapter<ListLevelPackHolder> {

    /**
     * Used for Picasso loads, string lookups and loading the shake animation.
     */
    private Context context;
    /**
     * Packs by position; an item may be null, which binds as a blank card.
     */
    private List<LevelPack> levelPacks;

    public ListLevelPackAdapter(List<LevelPack> levelPacks, Context context){
        this.context = context;
        this.levelPacks = levelPacks;
    }

    @Override
    public ListLevelPackHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_level_pack,viewGroup,false);
        return new ListLevelPackHolder(v);
    }

    /**
     * Shakes the lock icon only for packs the user can afford but has not opened. In that case the
     * bind step removes and and countLacksStar from lacksStar, and a remaining child count of 1 is
     * taken as the sign; every bind puts them back first, so the sign is the last bind's.
     */
    @Override
    public void onViewAttachedToWindow(ListLevelPackHolder holder) {
        if(holder.getLacksStar().getChildCount() == 1)
            if(!levelPacks.get(holder.getAdapterPosition()).getOpened())
            {
                // Reverse repeat makes the icon swing back and forth without jumping back to its
                // start.
                Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
                shakeAnim.setRepeatCount(Animation.INFINITE);
                shakeAnim.setRepeatMode(Animation.REVERSE);

                holder.getStarOrKey().startAnimation(shakeAnim);
            }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder( ListLevelPackHolder holder, int i) {
        LevelPack levelPack = levelPacks.get(i);

        // A recycled holder starts as a new one: the lock row gets back the views and icon size an
        // affordable unopened pack took, and shows; no key, no border.
        if(holder.getAnd().getParent() == null) {
            holder.getLacksStar().addView(holder.getAnd(), 0);
            holder.getLacksStar().addView(holder.getCountLacksStar(), 1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getStarOrKey().getLayoutParams();
            params.width-=50;
            params.height-=50;
            holder.getStarOrKey().setLayoutParams(params);
        }
        // Defaults for every card: lock row shown, both key icons hidden, no border; the branches
        // below change only what differs from these.
        holder.getLacksStar().setVisibility(View.VISIBLE);
        holder.getKey1().setVisibility(View.GONE);
        holder.getKey2().setVisibility(View.GONE);
        holder.getPicture().setBorderWidth(0f);

        if(levelPack != null) {

            holder.getName().setText(levelPack.getName());
            { //заполнение количества звезд
                // Each task whose done flag is true counts as one star, and as a key too when its
                // key flag is true; null flags count as false. E.g. levels holding 5 done tasks,
                // one of them a key, show 5 and one key icon.
                int currentStar = 0; int keys = 0;
                for (int j = 0;j< levelPack.getLevels().size();j++)
                {
                    Level mLevel = levelPack.getLevels().get(j);
                    List<Task> tasks = mLevel.getTasks();
                    for (int g = 0;g<tasks.size();g++)
                    {
                        if(tasks.get(g).getIsDone() != null) if(tasks.get(g).getIsDone()) {
                            if(tasks.get(g).getIsKey() != null)
                            if(tasks.get(g).getIsKey())
                            {keys++;}

                            currentStar++;}
                    }

                }

                holder.getCountCurrentStar().setText(Integer.toString(currentStar));
                // One or more keys show key1; key2 shows only when the count is exactly two.
                if(keys>=1)
                {
                    holder.getKey1().setVisibility(View.VISIBLE);
                }
                if(keys == 2){
                    holder.getKey2().setVisibility(View.VISIBLE);
                }

            }

            // Everything inside this branch applies to positions other than 0.
            if(i != 0) {
                if(!levelPack.getIsPro()) {
                    // The stored User and its star count must be present, because the count is
                    // unboxed in the comparison below.
                    Integer userStars = ((User) Hawk.get("USER")).getStars();

                    // Star pack: with enough stars but not yet opened, the lock row is cut down to
                    // an enlarged open-padlock icon; once opened, the real picture loads and the
                    // row is hidden.
                    if (userStars >= levelPacks.get(i).getOpenStar()) {
                        if(!levelPacks.get(i).getOpened())
                        {
                            // Removing these two views leaves starOrKey as the only child, which
                            // is the count onViewAttachedToWindow checks before starting the
                            // shake.
                            holder.getLacksStar().removeView(holder.getAnd());
                            holder.getLacksStar().removeView(holder.getCountLacksStar());
                            holder.getStarOrKey().setImageResource(R.drawable.zamok_open);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getStarOrKey().getLayoutParams();
                            // Changes the height and width to the specified *pixels*
                            params.width+=50;
                            params.height+=50;
                            holder.getStarOrKey().setLayoutParams(params);

                            // Until the pack is opened, the mask covers the pack's picture.
                            holder.getPicture().setImageResource(R.drawable.background_mask);
                        }
                        else {
                            // INVISIBLE rather than GONE keeps the row's space in the card.
                            holder.getLacksStar().setVisibility(View.INVISIBLE);
                            Picasso.with(context).load(levelPack.getPicture()).fit().centerCrop().into(holder.getPicture());
                        }
                    }
                    else {

                        // Not enough stars: the card stays masked.
                        holder.getPicture().setImageResource(R.drawable.background_mask);

                        // With no stars, a plain lock and text m2 are shown; otherwise a star
                        // icon, text m3 and the stars still lacking, e.g. openStar 12 with 5 stars
                        // shows 7.
                        if(userStars.equals(0)){
                            holder.getAnd().setText(context.getString(R.string.m2));
                            holder.getStarOrKey().setImageResource(R.drawable.zamok);
                        }
                        else {
                            holder.getStarOrKey().setImageResource(R.drawable.ic_star_full);
                            holder.getAnd().setText(context.getString(R.string.m3));
                            holder.getLacksStar().setVisibility(View.VISIBLE);
                            holder.getCountLacksStar().setText(String.valueOf(levelPacks.get(i).getOpenStar() - userStars));

                        }

                    }
                }
                else {

                    // Pro pack: it gets a border of 8 and opens by payment, with a key icon
                    // instead of a star.
                    holder.getPicture().setBorderWidth(8f);

                    if(levelPack.getIsPayed() != null)
                        if(levelPack.getIsPayed())
                        {
                            Picasso.with(context).load(levelPack.getPicture()).fit().centerCrop().into(holder.getPicture());
                            holder.getLacksStar().setVisibility(View.INVISIBLE);
                        }
                        else {
                            holder.getPicture().setImageResource(R.drawable.background_mask);
                            holder.getStarOrKey().setImageResource(R.drawable.ic_key);
                            holder.getLacksStar().setVisibility(View.VISIBLE);

                            // openStar serves here as the key price, and the count shown never
                            // drops below 0; e.g. with a price of 2, 3 keys show 0 and 1 key shows
                            // 1.
                            Integer userKeys = ((User) Hawk.get("USER")).getKeys();
                            if(userKeys >= levelPacks.get(i).getOpenStar())
                            {
                                holder.getCountLacksStar().setText(String.valueOf(0));
                            }
                            else
                            {
                                holder.getCountLacksStar().setText(String.valueOf(levelPacks.get(i).getOpenStar() - ((User) Hawk.get("USER")).getKeys()));
                            }
                        }
                    else
                    {
                        // A null paid flag is treated the same as unpaid.
                        holder.getPicture().setImageResource(R.drawable.background_mask);
                        holder.getStarOrKey().setImageResource(R.drawable.ic_key);
                        holder.getLacksStar().setVisibility(View.VISIBLE);

                        Integer userKeys = ((User) Hawk.get("USER")).getKeys();
                        if(userKeys >= levelPacks.get(i).getOpenStar())
                        {
                            holder.getCountLacksStar().setText(String.valueOf(0));
                        }
                        else
                        {
                            holder.getCountLacksStar().setText(String.valueOf(levelPacks.get(i).getOpenStar() - ((User) Hawk.get("USER")).getKeys()));
                        }
                    }
                }
            }
            else {
                Picasso.with(context).load(levelPack.getPicture()).fit().centerCrop().into(holder.getPicture());
                holder.getLacksStar().setVisibility(View.INVISIBLE);
            }

            // Each level can give 3 stars, so 4 levels show a total of 12.
            holder.getCountStar().setText(String.valueOf(levelPack.getLevels().size() * 3) );
        }
        else {
            // A null pack hides the name, star counts and lock row, leaving only the picture view.
            holder.getPicture().setBackground(null);
            holder.getName().setVisibility(View.INVISIBLE);
            holder.getStar_layout().setVisibility(View.INVISIBLE);
            holder.getLacksStar().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return levelPacks.size();
    }
}
