/*
 * Fills one item_notification row per ApiItem with its name, info and date text, in list order.
 * Rows have no click handling. The adapter keeps the list it was given, so later changes show only
 * after the owner notifies it.
 */
package com.dravilio.buycards.ui.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiItem;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private final List<ApiItem> items;
    private final Context context;

    public NotificationsAdapter(List<ApiItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApiItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.info.setText(item.getInfo());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused as RecyclerView recycles it.
         */
        final TextView name, info, date;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            info = view.findViewById(R.id.info);
            date = view.findViewById(R.id.date);
        }
    }
}
