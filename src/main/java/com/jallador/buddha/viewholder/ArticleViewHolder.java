/*
 * Binds an ArticleInfo into a list row: the title, an abstract cut to 90 characters plus an
 * ellipsis, and an image loaded by Glide as a bitmap. The Glide listener shows the image view when
 * the load succeeds and hides it when the load fails.
 */
package com.jallador.buddha.viewholder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.ArticleInfo;

public class ArticleViewHolder extends EditableViewHolder<ArticleInfo> {
    ImageView img;
    TextView titleView;
    TextView abstractView;

    public ArticleViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
        img = itemView.findViewById(R.id.art_img);
        titleView = itemView.findViewById(R.id.art_title);
        abstractView = itemView.findViewById(R.id.art_abs);
    }

    public ArticleViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_article_list);
    }

    @Override
    public void onBind() {
        titleView.setText(item.getTitle());
        // An abstract of 120 characters becomes its first 90 followed by "..."; one under 90
        // characters is shown whole.
        if (item.getAbstracts().length() >= 90) {
            abstractView.setText(item.getAbstracts().substring(0, 90) + "...");
        } else {
            abstractView.setText(item.getAbstracts());
        }

        // Visibility is set in both callbacks because the holder is reused across rows, so a row
        // hidden after a failed load must be shown again when a later load succeeds.
        Glide.with(itemView).asBitmap().load(item.getImg()).listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return showImage((Bitmap) resource, model, target, dataSource, isFirstResource);

            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                img.setVisibility(View.GONE);
                // Returning false lets Glide continue its normal failure handling on the target.
                return false;
            }

            public boolean showImage(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                img.setVisibility(View.VISIBLE);
                // Returning false lets Glide still put the bitmap into img.
                return false;
            }
        }).into(img);


    }
}
