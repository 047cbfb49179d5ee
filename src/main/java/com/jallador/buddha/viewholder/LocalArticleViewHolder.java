/*
 * Binds an ArticleInfo into a row that shows its title and a checkbox; the checkbox is visible
 * only in edit mode and its state mirrors isChecked.
 */
package com.jallador.buddha.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallador.buddha.R;
import com.jallador.buddha.entity.ArticleInfo;

public class LocalArticleViewHolder extends EditableViewHolder<ArticleInfo> {

    private final TextView titleView;

    public LocalArticleViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_article_list_editale);
        titleView = itemView.findViewById(R.id.item_title);
    }

    @Override
    public void onBind() {
        // The checkbox is looked up on each bind, and its visibility is reset every time so that a
        // recycled row drops out of edit mode.
        itemView.findViewById(R.id.mli_checkbox).setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        ((CheckBox) itemView.findViewById(R.id.mli_checkbox)).setChecked(item.isChecked());
        titleView.setText(item.getTitle());
    }
}
