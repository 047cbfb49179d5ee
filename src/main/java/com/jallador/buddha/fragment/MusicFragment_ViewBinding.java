/*
 * Connects MusicFragment to its inflated view. The constructor looks up each required view by id,
 * assigns the fragment's @BindView fields and attaches debouncing click listeners that call the
 * fragment's @OnClick methods. Views carrying a listener are kept in fields so unbind can detach
 * those listeners and drop them together with the fragment's view references. unbind works once
 * per instance; a second call throws IllegalStateException.
 */
package com.jallador.buddha.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jallador.buddha.R;

public class MusicFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private MusicFragment target;

  /**
   * This and the following view fields are held only so unbind can clear their click listeners.
   */
  private View likeView;

  private View playView;

  private View checkMusicView;

  private View downloadChooseView;

  private View likeChooseView;

  private View shareView;

  private View nextView;

  private View downloadView;

  /**
   * The required-view lookups throw when an id is missing from the layout, using the quoted field
   * or method text in the message.
   */
  @UiThread
  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.frg_list, "field 'list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.frg_refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.authorTxt = Utils.findRequiredViewAsType(source, R.id.music_author, "field 'authorTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'titleTxt'", TextView.class);
    // music_like is both a field and a click target, so it is looked up once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.music_like, "field 'likeImg' and method 'clickLike'");
    target.likeImg = Utils.castView(view, R.id.music_like, "field 'likeImg'", ImageView.class);
    likeView = view;
    // DebouncingOnClickListener ignores clicks arriving too close after a previous one, so a rapid
    // double tap on a bound button runs its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play, "field 'playCtrl' and method 'clickPlay'");
    target.playCtrl = Utils.castView(view, R.id.music_play, "field 'playCtrl'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    target.ctrlBar = Utils.findRequiredViewAsType(source, R.id.music_ctrl_bar, "field 'ctrlBar'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.music_progress, "field 'progressBar'", ProgressBar.class);
    // musicBar is declared as a plain View, so no cast is needed.
    target.musicBar = Utils.findRequiredView(source, R.id.music_bar, "field 'musicBar'");
    target.chooseBar = Utils.findRequiredViewAsType(source, R.id.music_choose_bar, "field 'chooseBar'", LinearLayout.class);
    target.waitPrgs = Utils.findRequiredViewAsType(source, R.id.music_wait, "field 'waitPrgs'", ProgressBar.class);
    // chbx_music has no field in the fragment; only its listener view is kept.
    view = Utils.findRequiredView(source, R.id.chbx_music, "method 'clickCheckMusic'");
    checkMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam passes the clicked view to clickCheckMusic as a CheckBox.
        target.clickCheckMusic(Utils.castParam(v, "doClick", 0, "clickCheckMusic", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.music_download_choose, "method 'downloadChoosed'");
    downloadChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadChoosed();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_like_choose, "method 'likeChoosed'");
    likeChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.likeChoosed();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_share, "method 'shareCurrent'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareCurrent();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_next, "method 'clickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_download, "method 'downloadCurrent'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadCurrent();
      }
    });
  }

  @Override
  public void unbind() {
    MusicFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's view fields so it keeps no references to the torn-down view.
    target.list = null;
    target.refreshLayout = null;
    target.authorTxt = null;
    target.titleTxt = null;
    target.likeImg = null;
    target.playCtrl = null;
    target.ctrlBar = null;
    target.progressBar = null;
    target.musicBar = null;
    target.chooseBar = null;
    target.waitPrgs = null;

    // Each listener is detached before its view reference is dropped, so the views no longer call
    // back into the fragment.
    likeView.setOnClickListener(null);
    likeView = null;
    playView.setOnClickListener(null);
    playView = null;
    checkMusicView.setOnClickListener(null);
    checkMusicView = null;
    downloadChooseView.setOnClickListener(null);
    downloadChooseView = null;
    likeChooseView.setOnClickListener(null);
    likeChooseView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
