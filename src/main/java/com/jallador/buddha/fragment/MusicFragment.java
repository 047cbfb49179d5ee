/*
 * Shows a pull-to-refresh list of music tracks with a playback bar, and acts as the UI side of
 * MusicPlayService. onStart launches the service with this fragment as listener, and
 * onServiceReady receives the service, takes its adapter for the list and brings the bar up to
 * date. Playback, like and page-loading events then arrive through the listener callbacks, and
 * most of the ones that touch views post through runOnUiThread first. A choose mode swaps each
 * row's menu for a checkbox so several tracks can be downloaded or marked loved at once. Downloads
 * are tagged with downloadBroadcast, and their results come back through downloadReceiver, which
 * listens on the same action name.
 */
package com.jallador.buddha.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.activity.ShareToWechatActivity;
import com.jallador.buddha.adapter.MusicDataAdapter;
import com.jallador.buddha.entity.MusicInfo;
import com.jallador.buddha.receiver.DownloadReceiver;
import com.jallador.buddha.service.MusicPlayService;
import com.jallador.buddha.service.download.DownloadIntentService;
import com.jallador.buddha.service.download.impl.DownloadBroadcast;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐专区
 */
@SuppressLint("ValidFragment")
public class MusicFragment extends RxFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, MusicPlayService.Listener {

    @BindView(R.id.frg_list)
    RecyclerView list;

    @BindView(R.id.frg_refresh_layout)
    BGARefreshLayout refreshLayout;

    @BindView(R.id.music_author)
    TextView authorTxt;

    @BindView(R.id.music_title)
    TextView titleTxt;

    @BindView(R.id.music_like)
    ImageView likeImg;

    @BindView(R.id.music_play)
    ImageView playCtrl;

    @BindView(R.id.music_ctrl_bar)
    LinearLayout ctrlBar;

    @BindView(R.id.music_progress)
    ProgressBar progressBar;

    @BindView(R.id.music_bar)
    View musicBar;

    @BindView(R.id.music_choose_bar)
    LinearLayout chooseBar;

    @BindView(R.id.music_wait)
    ProgressBar waitPrgs;

    /**
     * Track that the bar's share and download buttons act on; null until a row is clicked or
     * showCurrentMusic runs, and downloadMusic answers null with an error toast.
     */
    private MusicInfo currentMusic;

    /**
     * Non-cancellable dialog created anew on each load-more and dismissed by onComplete or
     * onLoadError.
     */
    AlertDialog dialog;

    /**
     * Toggled as an opposite pair by enterChooseMode and exitChooseMode so only one shows at a
     * time; onCreateOptionsMenu hides the exit item at first.
     */
    MenuItem showChooseItem;
    MenuItem hideChooseItem;

    /**
     * Belongs to the play service and is handed over in onServiceReady; the list, choose and
     * download paths all read items from it, so it is null until that callback.
     */
    MusicDataAdapter adapter;

    /**
     * True while a refresh or load-more is in flight. onComplete and onLoadError clear it; onBGARefreshLayoutBeginRefreshing
     * will not start another refresh while it is set.
     */
    boolean loading = false;

    /**
     * True while rows show checkboxes instead of the menu button. onItemClick reads it, so changing
     * it needs adapter.notifyDataSetChanged().
     */
    boolean choosing = false;

    /**
     * Set in onServiceReady; row clicks and onStateChanged test it for null before use.
     */
    private MusicPlayService playService;

    /**
     * Paired with onStop: the receiver registered here is unregistered there, and the service
     * listener set here is cleared there.
     */
    @Override
    public void onStart() {
        super.onStart();
        downloadReceiver.register(getActivity());
        MusicPlayService.launch(getContext(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayService.clearListener();
        downloadReceiver.unregister(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, null);
        // Fills the @BindView fields and attaches the @OnClick handlers through
        // MusicFragment_ViewBinding; those fields are null before this line.
        ButterKnife.bind(this, view);
        // The action becomes "com.jallador.buddha.fragment.MusicFragment.DOWNLOAD_MUSIC". It must be
        // set before onStart registers downloadReceiver, because the receiver reads its action
        // name from downloadBroadcast.
        downloadBroadcast.setActionName(getClass().getCanonicalName() + ".DOWNLOAD_MUSIC");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which creates the menu items the choose-mode
        // methods toggle.
        setHasOptionsMenu(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Makes this fragment receive both the pull-to-refresh and the load-more callbacks.
        refreshLayout.setDelegate(this);
        // The true argument turns on load-more for this holder, without which
        // onBGARefreshLayoutBeginLoadingMore is not reached.
        BGARefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        viewHolder.setLoadingMoreText("加载更多");
        refreshLayout.setRefreshViewHolder(viewHolder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.music_menu, menu);
        showChooseItem = menu.findItem(R.id.menu_show_choose);
        hideChooseItem = menu.findItem(R.id.menu_hide_choose);
        hideChooseItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets choosing before notifyDataSetChanged so that the rebind through onItemClick hides each
     * row's menu and shows its checkbox.
     */
    private void enterChooseMode() {
        choosing = true;
        chooseBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        hideChooseItem.setVisible(true);
        showChooseItem.setVisible(false);
    }
    /**
     * Restores the normal row layout, then clears every item's chosen flag and writes each item
     * back with setItemAt; the second notifyDataSetChanged redraws the now-unticked checkboxes.
     */
    private void exitChooseMode() {
        choosing = false;
        chooseBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        hideChooseItem.setVisible(false);
        showChooseItem.setVisible(true);

        List<MusicInfo> items = adapter.getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                MusicInfo item = items.get(i);
                item.setChoosed(false);
                adapter.setItemAt(item, i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every loaded item chosen and redraws; a null item list leaves everything as it was.
     */
    private void chooseAll() {
        List<MusicInfo> items = adapter.getItems();
        if (items != null) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                MusicInfo item = items.get(i);
                item.setChoosed(true);
                adapter.setItemAt(item, i);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the chosen flag on every loaded item and redraws.
     */
    private void unchooseAll() {
        List<MusicInfo> items = adapter.getItems();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            MusicInfo item = items.get(i);
            item.setChoosed(false);
            adapter.setItemAt(item, i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The checkbox has already flipped when the click arrives, so its new checked state picks
     * select-all or clear-all.
     */
    @OnClick(R.id.chbx_music)
    void clickCheckMusic(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            chooseAll();
        } else {
            unchooseAll();
        }
    }

    /**
     * Returns false for every item, so the framework still passes the selection on to other
     * handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_show_choose:
                enterChooseMode();
                break;
            case R.id.menu_hide_choose:
                exitChooseMode();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Starts a page-1 reload through the adapter unless a load is running; the matching onComplete
     * or onLoadError then ends the refresh indicator.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        if (!loading) {
            loading = true;
            adapter.refresh();
        }
    }

    /**
     * Collects items that are chosen but not yet downloaded, starts them as one list tagged with
     * downloadBroadcast, then leaves choose mode. Example: three chosen rows of which one is
     * already downloaded start a list of two. No scheduler is set, so the chain runs synchronously
     * on the click thread and onSuccess can touch views directly.
     */
    @OnClick(R.id.music_download_choose)
    void downloadChoosed() {
        Flowable.fromIterable(adapter.getItems())
                .filter(new Predicate<MusicInfo>() {
                    @Override
                    public boolean test(MusicInfo info) throws Exception {
                        return info.isChoosed() && !info.isDownloaded();
                    }
                }).toList()
                .subscribe(new SingleObserver<List<MusicInfo>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<MusicInfo> musicInfos) {
                        ArrayList<MusicInfo> data = new ArrayList<>();
                        data.addAll(musicInfos);
                        DownloadIntentService.startDownloadList(getContext(), data, downloadBroadcast);
                        exitChooseMode();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Marks every chosen item loved and stores them with insertOrUpdate, so rows already in Realm
     * are updated and new ones inserted; runs synchronously like downloadChoosed.
     */
    @OnClick(R.id.music_like_choose)
    void likeChoosed() {
        Flowable.fromIterable(adapter.getItems())
                .filter(new Predicate<MusicInfo>() {
                    @Override
                    public boolean test(MusicInfo info) throws Exception {
                        return info.isChoosed();
                    }
                }).toList()
                .subscribe(new SingleObserver<List<MusicInfo>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<MusicInfo> musicInfos) {
                        Realm realm = BuddhaApp.getInstance().getRealm();
                        // Begin and commit bracket the whole loop so all loved flags are written
                        // in a single transaction before the toast and exitChooseMode.
                        realm.beginTransaction();
                        for (MusicInfo info : musicInfos) {
                            info.setLoved(true);
                            realm.insertOrUpdate(info);
                        }
                        realm.commitTransaction();
                        Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                        exitChooseMode();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Any state other than 2 is answered with resume.
     */
    @OnClick(R.id.music_play)
    void clickPlay() {
        // state 2 means playing
        if (playService.getPlayState() == 2) {
            playService.pause();
        } else {
            playService.resume();
        }
    }

    @OnClick(R.id.music_share)
    void shareCurrent() {
        // Shares the fragment's currentMusic, which is set by a row click or by showCurrentMusic.
        ShareToWechatActivity.ShareMusic(getActivity(), "佛乐-" + currentMusic.getTitle(), currentMusic.getRemotePath(), currentMusic.getWebUrl());

    }

    /**
     * Passes the current index plus one to playAt without checking it against the list length.
     */
    @OnClick(R.id.music_next)
    void clickNext() {
        playService.playAt(playService.getCurrentIndex() + 1);
    }

    /**
     * The like icon is not changed here; onStateChanged redraws it from the current track's loved
     * flag.
     */
    @OnClick(R.id.music_like)
    void clickLike() {
        playService.loveCurrent();
    }

    @OnClick(R.id.music_download)
    void downloadCurrent() {
        downloadMusic(currentMusic);
    }

    /**
     * Shared by the bar's download button and the row menu. A null track or one already downloaded
     * gets a toast and starts nothing; otherwise the job is tagged with downloadBroadcast so
     * downloadReceiver gets its result.
     */
    void downloadMusic(MusicInfo musicInfo) {
        if (musicInfo == null) {
            Toast.makeText(getContext(), "发生错误，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (musicInfo.isDownloaded()) {
            Toast.makeText(getContext(), "此佛乐已经下载", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadIntentService.startDownload(getContext(), musicInfo, downloadBroadcast);
    }

    /**
     * Returns true only when the adapter has more to load. The dialog cannot be cancelled by the
     * user; onComplete or onLoadError dismisses it.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        if (adapter.isSuccessful()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("加载中....");
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();

            adapter.loadMore();
            // Set so that a pull-to-refresh during this load is ignored by
            // onBGARefreshLayoutBeginRefreshing.
            loading = true;
            // True keeps the layout's load-more view showing until onComplete or onLoadError calls
            // endLoadingMore; false tells the layout nothing is being loaded.
            return true;
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent goes straight in as the secondary progress, on the same 0 to 100 scale that
        // onProgress computes.
        progressBar.setSecondaryProgress(percent);
    }

    /**
     * Stores the service, shows the current track on the UI thread when one is loaded with a
     * non-negative state, replays the state into the controls, and attaches the service's adapter
     * to the list last.
     */
    @Override
    public void onServiceReady(MusicPlayService service) {
        this.playService = service;
        if (playService.getCurrentMusic() != null && playService.getPlayState() >= 0) {
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCurrentMusic();
                                            }
                                        }
            );
        }
        refreshPlayState();
        adapter = playService.getAdapter();
        list.setAdapter(adapter);
    }

    @Override
    public void onProgress(int current, int count) {
        // Integer percentage with the multiply first: current 30 of count 120 gives 3000 / 120 =
        // 25; dividing first would give 30 / 120 = 0.
        progressBar.setProgress(current * 100 / count);
    }

    @Override
    public void onMessage(final String msg) {
        // Shows the service's error text in a long toast, posted to the UI thread like the other
        // callbacks that touch views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "播放错误：" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showCurrentMusic() {
        // Also sets the field, which share and download act on.
        currentMusic = playService.getCurrentMusic();
        // Both progress values are reset to 0 so a newly shown track starts with an empty bar.
        musicBar.setVisibility(View.VISIBLE);
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        titleTxt.setText(currentMusic.getTitle());
        authorTxt.setText(currentMusic.getAuthor());
    }

    /**
     * Replays the service's current state through onStateChanged so the bar matches it right after
     * connecting.
     */
    private void refreshPlayState() {
        onStateChanged(playService.getPlayState());
    }

    /**
     * Maps the player state to the bar: -2, -1, 5 and 6 hide it; 0 shows the track with the
     * waiting spinner; 1, 2 and 3 show the controls, with 2 and 3 also setting the play or pause
     * icon; 4 shows the spinner again. Unlisted values change no visibility.
     */
    @Override
    public void onStateChanged(final int state) {
        Log.e("====", "state:" + state);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 and 4 wait for the player, 2 is playing, 3 is paused
                switch (state) {
                    case -2:
                    case -1:
                    case 5:
                    case 6:
                        musicBar.setVisibility(View.GONE);
                        break;
                    case 0:
                        showCurrentMusic();
                        musicBar.setVisibility(View.VISIBLE);
                        waitPrgs.setVisibility(View.VISIBLE);
                        ctrlBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        waitPrgs.setVisibility(View.GONE);
                        ctrlBar.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        waitPrgs.setVisibility(View.GONE);
                        ctrlBar.setVisibility(View.VISIBLE);
                        playCtrl.setImageResource(R.drawable.ic_pause_gray);
                        break;
                    case 3:
                        waitPrgs.setVisibility(View.GONE);
                        ctrlBar.setVisibility(View.VISIBLE);
                        playCtrl.setImageResource(R.drawable.ic_play_arrow_gray);
                        break;
                    case 4:
                        waitPrgs.setVisibility(View.VISIBLE);
                        ctrlBar.setVisibility(View.GONE);
                        break;
                }
                // Reads the state again from the service rather than using the passed value, and
                // only for states 0 to 4 redraws the like icon from the current track's loved
                // flag; for example state 3 updates the icon, state 5 leaves it.
                if (playService != null && playService.getPlayState() >= 0 && playService.getPlayState() < 5) {
                    if (playService.getCurrentMusic().isLoved())
                        likeImg.setImageResource(R.drawable.ic_like_red);
                    else
                        likeImg.setImageResource(R.drawable.ic_like_gray);
                }
            }
        });
    }

    /**
     * Ends whichever indicator the failed request started, without an error message: page 3
     * failing calls endLoadingMore, page 1 calls endRefreshing.
     */
    @Override
    public void onLoadError(int page, Throwable throwable) {
        if (dialog != null) dialog.dismiss();
        loading = false;
        if (page > 1) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * Both branches end the refresh layout's current operation; page greater than 1 and page of 1 or
     * less take different calls.
     */
    @Override
    public void onComplete(int page) {
        if (dialog != null) dialog.dismiss();
        loading = false;
        if (page > 1) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * Left empty; load-more is started from onBGARefreshLayoutBeginLoadingMore instead.
     */
    @Override
    public void onLoadMore() {
    }


    /**
     * Tags each download started from this fragment; its action name, set in onCreateView, is also
     * the one downloadReceiver listens on, which routes results back here.
     */
    DownloadBroadcast<MusicInfo> downloadBroadcast = new DownloadBroadcast<>();

    /**
     * Registered in onStart and unregistered in onStop, so results of downloads that finish while
     * the fragment is stopped are not handled here.
     */
    private DownloadReceiver<MusicInfo> downloadReceiver = new DownloadReceiver<MusicInfo>() {
        @Override
        protected String getActionName() {
            return downloadBroadcast.getActionName();
        }

        @Override
        protected void onSuccess(MusicInfo data) {
            // Marks the returned item downloaded before handing it to adapter.updateItem, so its
            // row and a later downloadMusic call see the new flag.
            data.setDownloaded(true);
            adapter.updateItem(data);
        }

        @Override
        protected void onError(MusicInfo info, Throwable e) {
            e.printStackTrace();
            // Toasts the failed track's title; the stack trace is only printed.
            Toast.makeText(getActivity(), "下载：《" + info.getTitle() + "》失败", Toast.LENGTH_SHORT).show();
        }

        // Per-download progress is not shown.
        @Override
        protected void onProgress(MusicInfo data, int progress, int size) {
        }
    };

    /**
     * Sets up one row from its holder, position and item: installs the row, menu and checkbox
     * click handlers and shows either the menu or the checkbox depending on choosing, which is why
     * mode changes call notifyDataSetChanged.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, final int position, final MusicInfo info) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A normal click plays the row through the service at the same position after
                // clearing the progress bar; in choose mode the click flips the row's checkbox and
                // stores the new state.
                if (!choosing) {
                    currentMusic = adapter.getItem(position);
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(0);
                    if (playService != null)
                        playService.playAt(position);
                } else {
                    CheckBox checkBox = holder.itemView.findViewById(R.id.mli_checkbox);
                    checkBox.setChecked(!checkBox.isChecked());
                    setItemChoosed(position, checkBox);
                }
            }
        });
        holder.itemView.findViewById(R.id.mli_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second label changes when the item is already loved, and choice 1 calls
                // toggleLoved either way.
                String[] strings = {"下载音乐", "添加到收藏", "分享给好友"};
                if (info.isLoved()) {
                    strings[1] = "取消收藏";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                // Download reads the adapter's current item at this position,
                                // while share below uses the info captured when the row was set
                                // up.
                                downloadMusic(adapter.getItem(position));
                                break;
                            case 1:
                                playService.toggleLoved(position);
                                break;
                            case 2:
                                ShareToWechatActivity.ShareMusic(getActivity(), "佛乐-" + info.getTitle(), info.getRemotePath(), info.getWebUrl());
                                break;
                        }
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        });
        // A direct tap has already flipped the checkbox, so its state is stored as it stands.
        holder.itemView.findViewById(R.id.mli_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemChoosed(position, (CheckBox) v);
            }
        });
        // Both visibilities follow choosing, so a row rebound after a mode change shows the right
        // control.
        holder.itemView.findViewById(R.id.mli_menu).setVisibility(choosing ? View.GONE : View.VISIBLE);
        holder.itemView.findViewById(R.id.mli_checkbox_holder).setVisibility(choosing ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the checkbox state into the item and writes it back, so downloadChoosed and
     * likeChoosed find it; no redraw is needed because the checkbox already shows it.
     */
    private void setItemChoosed(int position, CheckBox checkBox) {
        MusicInfo item = adapter.getItem(position);
        item.setChoosed(checkBox.isChecked());
        adapter.setItemAt(item, position);
    }
}
