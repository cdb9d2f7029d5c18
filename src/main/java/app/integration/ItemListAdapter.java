/*
 * Base RecyclerView adapter that keeps its own list of items and sends item clicks to a single
 * listener. Callers hand a new list to submitItems, which replaces the stored items and redraws
 * every row. Subclasses supply view holders whose bind ties a row's click to the listener,
 * together with the item that row shows.
 */
package app.integration;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter<T>.ItemViewHolder> {
    public final OnItemClickListener<T> clickListener;
    /**
     * submitItems copies elements into this list, so later changes to the caller's list are not
     * seen until the next submit.
     */
    public final ArrayList items = new ArrayList();

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_TYPE = 0;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The lambda captures item, so binding a recycled holder again replaces its listener with
         * one for the new item.
         */
        public void bind(final T item) {
            // Registers the click handler for this item
            this.itemView.setOnClickListener(v -> clickListener.onItemClick(item));
        }
    }

    public ItemListAdapter(OnItemClickListener<T> onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public final void submitItems(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // A list equal element by element to the current items is ignored, so resubmitting the
        // same contents causes no redraw.
        if (Intrinsics.areEqual(list, this.items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(list);
        // No per-item change is reported, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }
}
