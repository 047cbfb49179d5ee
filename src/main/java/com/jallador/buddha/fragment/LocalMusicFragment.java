/*
 * Lists music tracks, and what removal does depends on the mode passed to setupEditMode. In mode
 * 0, removing a track deletes its local file and clears its downloaded flag; in any other mode it
 * only clears the loved flag. setupEditMode builds the whole screen: a MenuHandler with the
 * edit-mode menu and batch removal, and a new LocalMusicAdapter whose ListCallback wires up each
 * row. It then starts the first load. It must run before onActivityCreated, because ListFragment
 * attaches the adapter and enables the menu only there.
 */
package com.jallador.buddha.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.adapter.LocalMusicAdapter;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.menu.MenuHandler;
import com.jallador.buddha.entity.MusicInfo;

import io.reactivex.SingleObserver;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.realm.Realm;

import java.io.File;
import java.util.List;

public class LocalMusicFragment extends ListFragment<List<MusicInfo>, MusicInfo> {

    /**
     * Only setupEditMode creates this adapter, so it is null until that method has run.
     */
    private LocalMusicAdapter musicAdapter;

    /**
     * Each call installs a new menu handler and a new adapter, and every listener created here
     * captures mode.
     */
    public void setupEditMode(final int mode) {

        // The handler reads musicAdapter only when it runs, so it can be set before musicAdapter is
        // created below.
        setMenuHandler(new MenuHandler() {
            // inflateMenu fills these fields and onMenuItemSelected uses them, so a selection
            // needs the menu inflated first.
            MenuItem showChooseItem;
            MenuItem hideChooseItem;
            MenuItem deleteChooseItem;


            @Override
            public void inflateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.edit_menu, menu);
                showChooseItem = menu.findItem(R.id.menu_show_choose);
                hideChooseItem = menu.findItem(R.id.menu_hide_choose);
                deleteChooseItem = menu.findItem(R.id.menu_delete_choose);

                // Menu visibility follows the adapter's editing flag so a recreated menu keeps the
                // current mode.
                if (musicAdapter.isEditing()) {
                    hideChooseItem.setVisible(true);
                    deleteChooseItem.setVisible(true);
                    showChooseItem.setVisible(false);
                } else {
                    hideChooseItem.setVisible(false);
                    deleteChooseItem.setVisible(false);
                    showChooseItem.setVisible(true);
                }

            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_show_choose:
                        showChooseItem.setVisible(false);
                        hideChooseItem.setVisible(true);
                        deleteChooseItem.setVisible(true);
                        musicAdapter.setEditing(true);
                        // notifyDataSetChanged makes RecyclerView rebind every row, so rows are
                        // redrawn for the new editing state, including the checkbox holder that
                        // onItemClick shows only while editing.
                        musicAdapter.notifyDataSetChanged();
                        break;
                    case R.id.menu_hide_choose:
                        showChooseItem.setVisible(true);
                        hideChooseItem.setVisible(false);
                        deleteChooseItem.setVisible(false);
                        musicAdapter.setEditing(false);
                        musicAdapter.notifyDataSetChanged();
                        break;
                    case R.id.menu_delete_choose:

                        // No scheduler is set, so the chosen tracks are collected synchronously
                        // and the confirmation dialog is built at once. Example: X and Z chosen
                        // and Y not gives musicInfos [X, Z].
                        Flowable.fromIterable(musicAdapter.getItems()).filter(
                                new Predicate<MusicInfo>() {
                                    @Override
                                    public boolean test(MusicInfo musicInfo) throws Exception {
                                        return musicInfo.isChoosed();
                                    }
                                }
                        ).toList().subscribe(new SingleObserver<List<MusicInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(final List<MusicInfo> musicInfos) {

                                new AlertDialog.Builder(getContext())
                                        .setTitle("警告")
                                        .setMessage("确定删除选中的音乐？")
                                        .setIcon(R.drawable.ic_error_outline_red)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // In mode 0 with musicInfos [X, Z], both files are
                                                // deleted and both downloaded flags cleared. In mode
                                                // 1, only their loved flags are cleared and the
                                                // files are left alone.
                                                for (MusicInfo musicInfo : musicInfos) {
                                                    if (mode == 0) {
                                                        String filePath = musicInfo.getLocalPath();
                                                        new File(filePath).delete();
                                                        musicInfo.setDownloaded(false);
                                                    } else {
                                                        musicInfo.setLoved(false);
                                                    }
                                                }
                                                Realm realm = BuddhaApp.getInstance().getRealm();
                                                realm.beginTransaction();
                                                // All changed tracks are saved in one transaction.
                                                // With nothing chosen, the dialog still appears and
                                                // an empty list is written.
                                                realm.insertOrUpdate(musicInfos);
                                                realm.commitTransaction();
                                                musicAdapter.refresh();
                                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                        .setCancelable(true)
                                        .create()
                                        .show();

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });

                }
                // Every path returns false, so the item is reported to ListFragment as unhandled.
                return false;
            }

        });

        musicAdapter = new LocalMusicAdapter();
        // The same mode is passed to the adapter and is also captured by the listeners below.
        musicAdapter.setMode(mode);
        musicAdapter.setListener(new ListCallback<MusicInfo>() {


            @Override
            public void onComplete(int page) {
                // A finished load of any page ends the refresh state and closes the load-more
                // dialog in ListFragment.
                endRefreshing();
            }

            @Override
            public void onLoadError(int page, Throwable e) {
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, final int position, final MusicInfo musicInfo) {
                View checkboxHolder = viewHolder.itemView.findViewById(R.id.mli_checkbox_holder);
                // The checkbox holder is visible only in editing mode and is removed from the
                // layout otherwise.
                checkboxHolder.setVisibility(musicAdapter.isEditing() ? View.VISIBLE : View.GONE);

                // The listeners below capture this row's position and track, and setItemAt stores
                // the changed track back at that position.
                final CheckBox checkBox = viewHolder.itemView.findViewById(R.id.mli_checkbox);

                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Copies the checkbox's own state into the track's chosen flag.
                        musicInfo.setChoosed(checkBox.isChecked());
                        musicAdapter.setItemAt(musicInfo, position);
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!musicAdapter.isEditing()) {
                            // The confirmation text depends on mode: mode 0 asks to confirm a
                            // deletion, and any other value asks to confirm cancelling the
                            // favourite.
                            String title = mode == 0 ? "确定删除" : "确定取消收藏";
                            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                            deleteDialog.setTitle("警告").setIcon(R.drawable.ic_error_outline_red).setMessage(
                                    title + "“" + musicInfo.getTitle() + "”?").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Here the file is deleted before the transaction
                                            // begins, whereas the book list deletes it inside the
                                            // transaction.
                                            if (mode == 0) {
                                                musicInfo.setDownloaded(false);
                                                String filePath = musicInfo.getLocalPath();
                                                new File(filePath).delete();
                                            } else {
                                                musicInfo.setLoved(false);
                                            }
                                            Realm realm = BuddhaApp.getInstance().getRealm();
                                            realm.beginTransaction();
                                            realm.insertOrUpdate(musicInfo);
                                            realm.commitTransaction();
                                            // The item leaves the adapter only after commitTransaction(), in
                                            // both modes.
                                            musicAdapter.removeItem(musicInfo);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setCancelable(true).create().show();
                        } else {
                            // setChecked does not fire the checkbox's OnClickListener, so the
                            // chosen flag is written here explicitly.
                            checkBox.setChecked(!checkBox.isChecked());
                            musicInfo.setChoosed(checkBox.isChecked());
                            musicAdapter.setItemAt(musicInfo, position);
                        }
                    }
                });
            }
        });
        // The adapter is handed to ListFragment only after its mode and listener are set, and the
        // first load starts right after.
        setAdapter(musicAdapter);
        musicAdapter.refresh();
    }
}
