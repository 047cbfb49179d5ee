/*
 * Lists saved articles and adds an edit mode in which rows can be checked and removed together.
 * The constructor wires everything up: the adapter reports back through this class as its
 * ListCallback, a MenuHandler toggles the adapter's editing flag and runs the batch removal, and a
 * first refresh starts at once. In normal mode a row click opens the article in ArticleActivity.
 * In editing mode it toggles the row's checkbox and writes the checked state back into the
 * adapter.
 */
package com.jallador.buddha.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.activity.ArticleActivity;
import com.jallador.buddha.adapter.LocalArticleAdapter;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.menu.MenuHandler;
import com.jallador.buddha.entity.ArticleInfo;

import io.reactivex.SingleObserver;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.realm.Realm;

import java.util.List;

public class LocalArticleFragment extends ListFragment<List<ArticleInfo>, ArticleInfo> implements ListCallback<ArticleInfo> {
    private LocalArticleAdapter articleAdapter = new LocalArticleAdapter();

    public LocalArticleFragment() {
        articleAdapter.setListener(this);
        setAdapter(articleAdapter);
        setMenuHandler(new MenuHandler() {
            // inflateMenu fills these fields, and onMenuItemSelected uses them, so a selection
            // relies on the menu having been inflated first.
            MenuItem showChooseItem;
            MenuItem hideChooseItem;
            MenuItem deleteChooseItem;


            @Override
            public void inflateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.edit_menu, menu);
                showChooseItem = menu.findItem(R.id.menu_show_choose);
                hideChooseItem = menu.findItem(R.id.menu_hide_choose);
                deleteChooseItem = menu.findItem(R.id.menu_delete_choose);

                // Visibility follows the adapter's editing flag so a recreated menu keeps the
                // current mode: editing shows hide and delete, and otherwise only show is visible.
                if (articleAdapter.isEditing()) {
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
                        articleAdapter.setEditing(true);
                        break;
                    case R.id.menu_hide_choose:
                        showChooseItem.setVisible(true);
                        hideChooseItem.setVisible(false);
                        deleteChooseItem.setVisible(false);
                        articleAdapter.setEditing(false);
                        break;
                    // No scheduler is set, so the chain runs synchronously and onSuccess runs at
                    // once on the calling thread. Example: with A checked and B and C unchecked,
                    // articleInfos is [B, C].
                    case R.id.menu_delete_choose:
                        // 取出未选中的文章，清空后重新保存
                        Flowable.fromIterable(articleAdapter.getItems()).filter(new Predicate<ArticleInfo>() {
                                    @Override
                                    public boolean test(ArticleInfo articleInfo) throws Exception {
                                        return !articleInfo.isChecked();
                                    }
                                }
                        ).toList().subscribe(new SingleObserver<List<ArticleInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(final List<ArticleInfo> articleInfos) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle("警告")
                                        .setMessage("确定删除选中的文章？")
                                        .setIcon(R.drawable.ic_error_outline_red)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                Realm realm = BuddhaApp.getInstance().getRealm();
                                                realm.beginTransaction();
                                                // Every ArticleInfo row is deleted and the kept ones
                                                // are written back in one transaction, so only
                                                // checked articles disappear. If nothing was
                                                // checked, the same articles end up stored again; if
                                                // everything was checked, the table ends up empty.
                                                realm.delete(ArticleInfo.class);
                                                realm.insertOrUpdate(articleInfos);
                                                realm.commitTransaction();
                                                articleAdapter.refresh();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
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
                // Every branch returns false, so ListFragment.onOptionsItemSelected reports the
                // item as unhandled even after acting on it.
                return false;
            }

        });
        // Loading starts before any view exists, and its completion reaches onComplete and then
        // endRefreshing.
        articleAdapter.refresh();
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
    public void onItemClick(RecyclerView.ViewHolder viewHolder, final int position, final ArticleInfo articleInfo) {
        // The listeners installed below capture this row's position and article, and setItemAt
        // uses that position to store changes.
        final CheckBox checkBox = viewHolder.itemView.findViewById(R.id.mli_checkbox);

        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copies the checkbox's own state onto the article and stores it back at the
                // captured position.
                articleInfo.setChecked(checkBox.isChecked());
                articleAdapter.setItemAt(articleInfo, position);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!articleAdapter.isEditing()){
                    Intent intent = new Intent(getContext(), ArticleActivity.class);
                    // Outside editing mode, a row click opens the article and passes it as the
                    // "article" extra.
                    intent.putExtra("article", articleInfo);
                    startActivity(intent);
                } else {
                    // setChecked does not fire the checkbox's OnClickListener, so the new state is
                    // also copied into the article here.
                    checkBox.setChecked(!checkBox.isChecked());
                    articleInfo.setChecked(checkBox.isChecked());
                    articleAdapter.setItemAt(articleInfo, position);
                }
            }
        });
    }
}
