package ru.calnelor.shapeupwords.Recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.calnelor.shapeupwords.R;

/**
 * Holds the views of one item_store row: the item's image, the currency icon, the title and the
 * price, looked up once per created holder.
 */
public class ListStoreItemHolder extends RecyclerView.ViewHolder {
    private ImageView image, imageCoin;
    private TextView name, price;

    ListStoreItemHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        imageCoin = itemView.findViewById(R.id.image_coin);
        name = itemView.findViewById(R.id.name);
        price = itemView.findViewById(R.id.price);
    }

    public ImageView getImage() {
        return image;
    }

    public ImageView getImageCoin() {
        return imageCoin;
    }

    public TextView getName() {
        return name;
    }

    public TextView getPrice() {
        return price;
    }
}
