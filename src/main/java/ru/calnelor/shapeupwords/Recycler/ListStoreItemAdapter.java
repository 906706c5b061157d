/*
 * Binds store items into cards, each showing an image, a title, a price and a currency icon chosen
 * by the item's type; the item with id 0 has its currency icon hidden.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.calnelor.shapeupwords.Data.StoreItem;
import ru.calnelor.shapeupwords.R;

public class ListStoreItemAdapter extends RecyclerView.Adapter<ListStoreItemHolder> {

    /**
     * Used for the Picasso image load.
     */
    private Context context;
    private List<StoreItem> items;

    public ListStoreItemAdapter(List<StoreItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public ListStoreItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_store,viewGroup,false);
        return new ListStoreItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ListStoreItemHolder storeItemHolder, int i) {
        StoreItem item = items.get(i);
        Picasso.with(context).load(item.getImage()).into(storeItemHolder.getImage());

        if(item.getId() == 0)
        {
            storeItemHolder.getImageCoin().setVisibility(View.GONE);
        }

        storeItemHolder.getImage().setImageResource(item.getImage());
        storeItemHolder.getName().setText(item.getTitle());
        storeItemHolder.getPrice().setText(item.getPrice());

        // Type 1 shows a coin and type 2 a key; type 0 and any other type leave the icon as the
        // layout or the holder's last bind set it.
        switch (item.getType()){
            case 0:
                break;
            case 1:
                storeItemHolder.getImageCoin().setImageResource(R.drawable.ic_coin);
                break;
            case 2:
                storeItemHolder.getImageCoin().setImageResource(R.drawable.ic_key);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
