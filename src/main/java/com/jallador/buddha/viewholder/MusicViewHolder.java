/*
 * Binds a MusicInfo into a song row showing title and author text, a gray background for the
 * playing track, and a tag for downloaded tracks. It also shows a selection checkbox whose
 * container appears only in edit mode.
 */
package com.jallador.buddha.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallador.buddha.R;
import com.jallador.buddha.entity.MusicInfo;

public class MusicViewHolder extends EditableViewHolder<MusicInfo> {
    TextView titleView;
    TextView authorView;
    ImageView menuView;
    ImageView downloadTag;
    CheckBox checkBox;

    public MusicViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_music_list);
        titleView = itemView.findViewById(R.id.mli_title);
        authorView = itemView.findViewById(R.id.mli_author);
        menuView = itemView.findViewById(R.id.mli_menu);
        downloadTag = itemView.findViewById(R.id.mli_download_tag);
        checkBox = itemView.findViewById(R.id.mli_checkbox);
    }

    @Override
    public void onBind() {
        titleView.setText(item.getTitle());
        authorView.setText(item.getAuthor());
        // Both branches set a color because holders are recycled; without the else branch, a row
        // that once showed the playing track would stay gray.
        if (item.isPlaying()) {
            itemView.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        if (item.isDownloaded()) {
            downloadTag.setVisibility(View.VISIBLE);
        } else {
            downloadTag.setVisibility(View.GONE);
        }
        // The checked state comes from isChoosed.
        checkBox.setChecked(item.isChoosed());
        // The container around the checkbox is hidden rather than the checkbox itself, so the
        // whole area collapses outside edit mode.
        itemView.findViewById(R.id.mli_checkbox_holder).setVisibility(isEditable() ? View.VISIBLE : View.GONE);
    }
}
