/*
 * Binds ApiItem rows to one of three layouts, chosen once from the adapter's type: 1 and 2 pick
 * their own layouts, and any other value falls to card_item. Binding always sets the name and the
 * image. It adds price and stock only for type 2, and the date only for type 3. Every tap passes
 * the bound item to the listener.
 */
package com.dravilio.buycards.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiItem;

import java.util.List;

/**
 * One grid adapter for three lists: type 1 the home sections (item_card), type 2 a section's
 * cards for sale (item_card2), type 3 the bought cards (card_item).
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ApiItem item);
    }

    private final List<ApiItem> items;
    private final Context context;
    private final int type;
    private final OnItemClickListener listener;

    public Adapter(List<ApiItem> items, Context context, int type, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = type == 1 ? R.layout.item_card : type == 2 ? R.layout.item_card2 : R.layout.card_item;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApiItem item = items.get(position);
        holder.name.setText(item.getName());
        if (type == 2) {
            holder.price.setText(item.getPrice_arabic() + " د.ع");
            holder.count.setText("المتوفر: " + item.getCount());
        } else if (type == 3) {
            holder.date.setText(item.getDate());
        }
        // Type 3 rows load the item's logo; every other type loads its image URL.
        Glide.with(context).load(type == 3 ? item.getLogo() : item.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name, price, count, date;

        ViewHolder(View view) {
            super(view);
            ImageView cardImage = view.findViewById(R.id.cardImage);
            // The layouts name their views differently, so each field tries the card ids first and
            // falls back to the plain ones. Price, count and date stay null in layouts that lack
            // them. Binding touches them only for types 2 and 3.
            image = cardImage != null ? cardImage : view.findViewById(R.id.image);
            TextView cardTitle = view.findViewById(R.id.cardTitle);
            name = cardTitle != null ? cardTitle : view.findViewById(R.id.name);
            price = view.findViewById(R.id.cardTitle2);
            count = view.findViewById(R.id.cardTitle3);
            date = view.findViewById(R.id.date);
        }
    }
}
