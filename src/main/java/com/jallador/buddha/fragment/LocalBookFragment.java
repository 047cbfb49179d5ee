/*
 * Lists books and manages their downloaded files, with the same edit-mode menu as the article
 * list. In editing mode the checked books are collected; each one's local file is deleted and its
 * downloaded flag cleared, then all are saved back in one transaction and the list is refreshed.
 * The records themselves stay in storage. Outside editing mode, tapping a row asks whether to
 * delete that single book's file. Tapping the row's round view shows the book's annotation in a
 * dialog.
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
import com.jallador.buddha.adapter.LocalBookAdapter;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.menu.MenuHandler;
import com.jallador.buddha.entity.BookInfo;

import io.reactivex.SingleObserver;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.realm.Realm;

import java.io.File;
import java.util.List;

public class LocalBookFragment extends ListFragment<List<BookInfo>, BookInfo> implements ListCallback<BookInfo> {
    private LocalBookAdapter bookAdapter = new LocalBookAdapter();

    public LocalBookFragment() {
        bookAdapter.setListener(this);
        setAdapter(bookAdapter);
        setMenuHandler(new MenuHandler() {
            // inflateMenu sets these fields and onMenuItemSelected reads them, so a selection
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

                // Editing shows hide and delete, and otherwise only show is visible, so a
                // recreated menu matches the adapter's mode.
                if (bookAdapter.isEditing()) {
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
                        bookAdapter.setEditing(true);
                        break;
                    case R.id.menu_hide_choose:
                        showChooseItem.setVisible(true);
                        hideChooseItem.setVisible(false);
                        deleteChooseItem.setVisible(false);
                        bookAdapter.setEditing(false);
                        break;
                    case R.id.menu_delete_choose:

                        // Keeps only the checked books, the opposite of the article list's filter.
                        // The chain runs synchronously and no confirmation is asked. Example: A
                        // and C checked and B not gives bookInfos [A, C].
                        Flowable.fromIterable(bookAdapter.getItems()).filter(new Predicate<BookInfo>() {
                                    @Override
                                    public boolean test(BookInfo bookInfo) throws Exception {
                                        return bookInfo.isChecked();
                                    }
                                }).toList().subscribe(new SingleObserver<List<BookInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(List<BookInfo> bookInfos) {
                                // Each file is deleted and its flag cleared before the list
                                // reaches insertOrUpdate.
                                for (BookInfo bookInfo : bookInfos) {
                                    String filePath = bookInfo.getLocalPath();
                                    // The result of File.delete is not checked, so the flag is
                                    // cleared whether or not the file was removed.
                                    new File(filePath).delete();
                                    bookInfo.setDownloaded(false);
                                }
                                // insertOrUpdate writes the cleared flags over the stored records.
                                // With nothing checked, the transaction writes an empty list.
                                Realm realm = BuddhaApp.getInstance().getRealm();
                                realm.beginTransaction();
                                realm.insertOrUpdate(bookInfos);
                                realm.commitTransaction();
                                bookAdapter.refresh();
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });

                }

                // Returned for every item, so the selection is reported as unhandled.
                return false;
            }

        });
        // The first load starts from the constructor, and its completion reaches onComplete.
        bookAdapter.refresh();
    }

    @Override
    public void onComplete(int page) {
        endRefreshing();
    }

    @Override
    public void onLoadError(int page, Throwable e) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, final int position, final BookInfo bookInfo) {

        // The listeners below capture this row's position and book, and setItemAt uses that
        // position to store changes.
        final CheckBox checkBox = viewHolder.itemView.findViewById(R.id.mli_checkbox);

        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copies the checkbox's state onto the book and writes it back at the captured
                // position.
                bookInfo.setChecked(checkBox.isChecked());
                bookAdapter.setItemAt(bookInfo, position);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside editing mode, a tap asks for confirmation before deleting this one
                // book's file.
                if(!bookAdapter.isEditing()){
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                    deleteDialog.setTitle("警告").setIcon(R.drawable.ic_error_outline_red).setMessage(
                            "确定删除“" + bookInfo.getName() + "”?").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike the batch path, the file is deleted between beginTransaction()
                                    // and commitTransaction(). The item leaves the adapter only after both.
                                    bookInfo.setDownloaded(false);
                                    Realm realm = BuddhaApp.getInstance().getRealm();
                                    realm.beginTransaction();
                                    // The stored record is kept with downloaded cleared rather
                                    // than being deleted.
                                    realm.insertOrUpdate(bookInfo);
                                    String filePath = bookInfo.getLocalPath();
                                    new File(filePath).delete();
                                    realm.commitTransaction();
                                    bookAdapter.removeItem(bookInfo);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setCancelable(true).create().show();
                } else {
                    // setChecked does not fire the checkbox's OnClickListener, so the book's
                    // checked flag is updated here explicitly.
                    checkBox.setChecked(!checkBox.isChecked());
                    bookInfo.setChecked(checkBox.isChecked());
                    bookAdapter.setItemAt(bookInfo, position);
                }
            }
        });

        // The round view has its own click listener, so tapping it shows the annotation instead of
        // the row's action.
        viewHolder.itemView.findViewById(R.id.item_round_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                // An information-only dialog whose single button just cancels it.
                dialog.setMessage(bookInfo.getAnnotation())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
            }
        });

    }


}
