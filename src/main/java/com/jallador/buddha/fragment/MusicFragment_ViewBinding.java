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
import butterknife.a.a;
import butterknife.a.b;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jallador.buddha.R;

/**
 * Connects MusicFragment's views to its fields and click handlers; each view that gets a listener
 * is kept in its own field.
 */
public class MusicFragment_ViewBinding implements Unbinder {
  private MusicFragment target;

  private View likeView;

  private View playView;

  private View checkMusicView;

  private View downloadChooseView;

  private View likeChooseView;

  private View shareView;

  private View nextView;

  private View downloadView;

  @UiThread
  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    View view;
    target.list = b.a(source, R.id.frg_list, "field 'list'", RecyclerView.class);
    target.refreshLayout = b.a(source, R.id.frg_refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.authorTxt = b.a(source, R.id.music_author, "field 'authorTxt'", TextView.class);
    target.titleTxt = b.a(source, R.id.music_title, "field 'titleTxt'", TextView.class);
    // music_like is both the likeImg field and the target for clickLike, so one lookup serves
    // both.
    view = b.a(source, R.id.music_like, "field 'likeImg' and method 'clickLike'");
    target.likeImg = b.b(view, R.id.music_like, "field 'likeImg'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.clickLike();
      }
    });
    // music_play is both the playCtrl field and the target for clickPlay.
    view = b.a(source, R.id.music_play, "field 'playCtrl' and method 'clickPlay'");
    target.playCtrl = b.b(view, R.id.music_play, "field 'playCtrl'", ImageView.class);
    playView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    target.ctrlBar = b.a(source, R.id.music_ctrl_bar, "field 'ctrlBar'", LinearLayout.class);
    target.progressBar = b.a(source, R.id.music_progress, "field 'progressBar'", ProgressBar.class);
    // musicBar is declared as a plain View, so no narrower type is given here.
    target.musicBar = b.a(source, R.id.music_bar, "field 'musicBar'");
    target.chooseBar = b.a(source, R.id.music_choose_bar, "field 'chooseBar'", LinearLayout.class);
    target.waitPrgs = b.a(source, R.id.music_wait, "field 'waitPrgs'", ProgressBar.class);
    // chbx_music has no field, only a handler. The clicked view is passed as a CheckBox because
    // clickCheckMusic reads isChecked().
    view = b.a(source, R.id.chbx_music, "method 'clickCheckMusic'");
    checkMusicView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.clickCheckMusic(b.a(v, "doClick", 0, "clickCheckMusic", 0, CheckBox.class));
      }
    });
    // The views from here on are only click targets; their fields keep them alongside the
    // listeners.
    view = b.a(source, R.id.music_download_choose, "method 'downloadChoosed'");
    downloadChooseView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.downloadChoosed();
      }
    });
    view = b.a(source, R.id.music_like_choose, "method 'likeChoosed'");
    likeChooseView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.likeChoosed();
      }
    });
    view = b.a(source, R.id.music_share, "method 'shareCurrent'");
    shareView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.shareCurrent();
      }
    });
    view = b.a(source, R.id.music_next, "method 'clickNext'");
    nextView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.clickNext();
      }
    });
    view = b.a(source, R.id.music_download, "method 'downloadCurrent'");
    downloadView = view;
    view.setOnClickListener(new a() {
      @Override
      public void doClick(View v) {
        target.downloadCurrent();
      }
    });
  }
}
