/*
 * Binds a BookInfo into a row with a colored round title badge, the book name, and a checkbox that
 * is shown only in edit mode.
 */
package com.jallador.buddha.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallador.buddha.R;
import com.jallador.buddha.util.ColorGenerator;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.view.RoundTitleView;

public class BookViewHolder extends EditableViewHolder<BookInfo> {
    /**
     * The list size, passed with position to ColorGenerator to pick the badge color.
     */
    int itemCount = 0;

    /**
     * itemCount is fixed when the holder is built, so later color choices keep using that count
     * even if the list changes size.
     */
    public BookViewHolder(ViewGroup parent, int itemCount) {
        super(parent, R.layout.item_cate_list);
        this.itemCount = itemCount;
    }

    @Override
    public void onBind() {
        ((RoundTitleView) itemView.findViewById(R.id.item_round_view)).setTitleAndColor(ColorGenerator.generateColor(position, itemCount), item.getName());
        ((TextView) itemView.findViewById(R.id.item_title)).setText(item.getName());

        // Visibility is reset on every bind so that a recycled row leaves edit mode when editable
        // is false.
        itemView.findViewById(R.id.mli_checkbox).setVisibility(editable ? View.VISIBLE : View.GONE);
        ((CheckBox) itemView.findViewById(R.id.mli_checkbox)).setChecked(item.isChecked());
    }
}
