/*
 * Adds an edit-mode flag to EasyViewHolder, which subclasses read in onBind to show or hide
 * selection controls.
 */
package com.jallador.buddha.viewholder;

import android.view.ViewGroup;

public abstract class EditableViewHolder<T> extends EasyViewHolder<T> {
    protected boolean editable;

    public boolean isEditable() {
        return editable;
    }

    public EditableViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    public void bind(T item, int position, boolean editable) {
        // The flag is set before super.bind so that onBind sees the new value; the inherited
        // two-argument bind leaves it as last set, or false on a new holder.
        this.editable = editable;
        super.bind(item, position);
    }
}
