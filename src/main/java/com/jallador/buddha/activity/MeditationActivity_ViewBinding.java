/*
 * Assigns MeditationActivity's three view fields and wires the play, share and exit buttons to
 * switchPlay, shareText and exit. unbind reverses all of it. Every lookup is required, so a layout
 * lacking any of the six ids fails while binding.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

public class MeditationActivity_ViewBinding implements Unbinder {
    private MeditationActivity target;

    private View playView;
    private View shareView;
    private View exitView;

    @UiThread
    public MeditationActivity_ViewBinding(MeditationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeditationActivity_ViewBinding(final MeditationActivity target, View source) {
        this.target = target;

        target.flash = Utils.findRequiredViewAsType(source, R.id.mdt_flash, "field 'flash'", ImageView.class);
        // The same view backs both playBtn and the play click, so one lookup feeds the field cast
        // and the listener.
        View view = Utils.findRequiredView(source, R.id.mdt_play, "field 'playBtn' and method 'switchPlay'");
        target.playBtn = Utils.castView(view, R.id.mdt_play, "field 'playBtn'", Button.class);
        playView = view;
        // Debounced listeners ignore rapid repeated clicks, so a double tap cannot start and
        // immediately stop a session.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchPlay();
            }
        });
        target.tips = Utils.findRequiredViewAsType(source, R.id.mdt_tips, "field 'tips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mdt_share, "method 'shareText'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareText();
            }
        });
        view = Utils.findRequiredView(source, R.id.mdt_exit, "method 'exit'");
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeditationActivity target = this.target;
        // The target reference is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flash = null;
        target.playBtn = null;
        target.tips = null;

        // Each stored click view has its listener removed so the views no longer call into the
        // activity.
        playView.setOnClickListener(null);
        playView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        exitView.setOnClickListener(null);
        exitView = null;
    }
}
