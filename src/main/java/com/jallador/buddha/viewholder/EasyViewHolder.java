/*
 * Base holder whose bind stores the item and its list position, then calls the subclass's onBind,
 * which reads both fields.
 */
package com.jallador.buddha.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class EasyViewHolder<T> extends RecyclerView.ViewHolder {
    public T item;
    public int position;

    public EasyViewHolder(ViewGroup parent, int layoutRes) {
        // The parent supplies layout parameters; attachToRoot is false because RecyclerView
        // attaches the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void bind(T item, int position) {
        this.item = item;
        this.position = position;
        onBind();
    }

    public abstract void onBind();

}
