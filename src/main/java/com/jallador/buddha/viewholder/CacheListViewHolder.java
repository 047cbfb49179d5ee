/*
 * Base holder whose bind stores the item and a color, then calls the subclass's onBind to fill the
 * views.
 */
package com.jallador.buddha.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

public abstract class CacheListViewHolder<T> extends RecyclerView.ViewHolder {
    public T item;
    public int color;
    private Context context;

    public CacheListViewHolder(Context context, int layoutRes) {
        // With a null root, the layout parameters on the layout's root element have no parent to
        // resolve against.
        super(LayoutInflater.from(context).inflate(layoutRes, null, false));
        this.context = context;
    }

    public void bind(T item, int color) {
        this.item = item;
        this.color = color;
        onBind();
    }

    public abstract void onBind();

}
