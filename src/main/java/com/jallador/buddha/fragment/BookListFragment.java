/*
 * Shows one of several book or category lists, chosen by cateId, and drives downloading and
 * opening books. onActivityCreated picks the adapter from cateId: -2 lists categories, -3
 * downloaded books, -1 a search by searchKeyword, 0 popular books, and any other value one
 * category. setCateId and setSearchKeyword must therefore be called before onActivityCreated, and
 * each onStart then starts a refresh through the refresh layout's delegate. Tapping a book that is
 * not on disk stores it in selectedBook and shows preDialog. Confirming opens the share screen,
 * its return starts the download, and the receiver's progress, success and error callbacks drive
 * the progress dialog before ReadBookActivity opens. The loading flag, set while a page is
 * fetched, blocks item taps.
 */
package com.jallador.buddha.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.activity.BookListActivity;
import com.jallador.buddha.activity.ReadBookActivity;
import com.jallador.buddha.activity.SearchActivity;
import com.jallador.buddha.activity.ShareToWechatActivity;
import com.jallador.buddha.adapter.BookAdapter;
import com.jallador.buddha.adapter.CacheListAdapter;
import com.jallador.buddha.adapter.CateAdapter;
import com.jallador.buddha.adapter.DownloadBookAdapter;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.entity.CateInfo;
import com.jallador.buddha.entity.HttpResponseOld;
import com.jallador.buddha.receiver.DownloadReceiver;
import com.jallador.buddha.retrofit.BookService;
import com.jallador.buddha.service.download.DownloadIntentService;
import com.jallador.buddha.service.download.impl.DownloadBroadcast;
import com.jallador.buddha.view.RoundTitleView;
import com.jallador.buddha.viewholder.CacheListViewHolder;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.realm.Sort;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BookListFragment extends RxFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@BindView(R.id.book_list)
	RecyclerView book_list;
	/**
	 * Selects the list mode used by the branches in onActivityCreated; the default 0 is the
	 * popular list.
	 */
	private int cateId = 0;
	/**
	 * Read only when cateId is -1, on every search request.
	 */
	String searchKeyword;
	CacheListAdapter cacheAdapter;
	@BindView(R.id.bl_refresh_layout)
	BGARefreshLayout refreshLayout;
	@BindView(R.id.bl_download_progress)
	ProgressBar progressBar;
	@BindView(R.id.bl_download_status)
	TextView downloadStatus;
	@BindView(R.id.bl_dialog)
	View dialog;
	@BindView(R.id.pre_dialog)
	View preDialog;
	/**
	 * The book offered for download: set by showPreDialog, read by the share, download and onStart
	 * steps, and cleared in onSuccess.
	 */
	volatile BookInfo selectedBook;

	/**
	 * Set when a refresh or load-more starts and cleared in the adapters' onComplete; while it is
	 * true, item taps are ignored.
	 */
	boolean loading = false;

	/**
	 * Its action name is set in onCreateView and also returned by the receiver's getActionName, so
	 * sender and receiver use the same action.
	 */
	DownloadBroadcast<BookInfo> downloadBroadcast = new DownloadBroadcast<BookInfo>();
	DownloadReceiver downloadReceiver = new DownloadReceiver<BookInfo>() {
		@Override
		protected void onProgress(final BookInfo book, final int length, final int fileLength) {
			// View updates are posted to the main thread through the activity.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The progress dialog appears with the first progress event, not when the
					// download is requested.
					if(dialog.getVisibility() == View.GONE) {
						dialog.setVisibility(View.VISIBLE);
					}
					// The long literal keeps length*100 from overflowing int. For example, 512 of
					// 2048 bytes gives 25, shown as "25% 512.00B/2.00KB".
					progressBar.setProgress((int) (length * 100L / fileLength));
					downloadStatus.setText(progressBar.getProgress() + "% " + formatSize(length) + "/" + formatSize(fileLength));
				}
			});

		}

		@Override
		protected void onSuccess(BookInfo item) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.setVisibility(View.GONE);
				}
			});

			// Marks the delivered copy as downloaded and opens the reader; its result comes back
			// to onActivityResult under readRequestCode.
			selectedBook = null;
			item.setDownloaded(true);

			Intent intent = new Intent(getActivity(), ReadBookActivity.class);
			intent.putExtra("book", item);
			startActivityForResult(intent, readRequestCode);
		}

		@Override
		protected void onError(BookInfo item, Throwable throwable) {
			dialog.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "下载：《" + item.getName() + "》失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected String getActionName() {
			return downloadBroadcast.getActionName();
		}
	};

	/**
	 * Results under fragmentRequestCode are consumed without action in onActivityResult, while
	 * readRequestCode tags reader launches whose results update the list.
	 */
	private int fragmentRequestCode = 23;
	int readRequestCode = 1234;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_list, null);
		ButterKnife.bind(this, view);
		// Must run before startDownload registers the receiver, which reads this name through
		// getActionName. The value is
		// "com.jallador.buddha.fragment.BookListFragment.DOWNLOAD_BOOK".
		downloadBroadcast.setActionName(this.getClass().getCanonicalName() + ".DOWNLOAD_BOOK");
		return view;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public void setSearchKeyword(String keyword) {
		this.searchKeyword = keyword;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// For -2, the server's category list is shown, and a tap opens BookListActivity with that
		// category's id and name.
		if (cateId == -2) {
			cacheAdapter = new CateAdapter() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return createItemViewHolder(parent, viewType);
				}

				@Override
				public Observable<HttpResponseOld<List<CateInfo>>> requestPage(int page) {
					// The request runs on the io scheduler, its result arrives on the main thread,
					// and the stream ends with this fragment's lifecycle.
					return BuddhaApp.getRetrofit().create(BookService.class)
							.getCateList().compose(BookListFragment.this.bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
				}

				@Override
				public CacheListViewHolder<CateInfo> createItemViewHolder(ViewGroup parent, int viewType) {
					return new CacheListViewHolder<CateInfo>(parent.getContext(), R.layout.item_cate_list) {
						@Override
						public void onBind() {
							((RoundTitleView) itemView.findViewById(R.id.item_round_view)).setTitleAndColor(color, item.realmGet$name());

							((TextView) itemView.findViewById(R.id.item_title)).setText(item.realmGet$name());
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!loading) {
										Intent intent = new Intent(getActivity(), BookListActivity.class);
										intent.putExtra("id", item.realmGet$id());
										intent.putExtra("title", item.realmGet$name());
										startActivity(intent);
									}
								}
							});
						}
					};
				}

				@Override
				public void onComplete() {
					loading = false;
					// A page above 1 means the finished request was a load-more, so that indicator
					// is ended; otherwise the pull refresh is ended.
					if (this.page > 1) {
						refreshLayout.endLoadingMore();
					} else {
						refreshLayout.endRefreshing();
					}
				}
			};
		} else if (cateId == -3) {
			// For -3, downloaded books are shown. requestPage returns null, and
			// onBGARefreshLayoutBeginLoadingMore never loads more in this mode.
			cacheAdapter = new DownloadBookAdapter() {
				@Override
				public void onComplete() {
					loading = false;
					if (page > 1) {
						refreshLayout.endLoadingMore();
					} else {
						refreshLayout.endRefreshing();
					}
				}

				@Override
				public Observable<HttpResponseOld<List<BookInfo>>> requestPage(int page) {
					return null;
				}

				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return createItemViewHolder(parent, viewType);
				}

				@Override
				public CacheListViewHolder<BookInfo> createItemViewHolder(ViewGroup parent, int viewType) {
					return new CacheListViewHolder<BookInfo>(parent.getContext(), R.layout.item_cate_list) {
						@Override
						public void onBind() {
							((RoundTitleView) itemView.findViewById(R.id.item_round_view)).setTitleAndColor(color, item.getName());
							itemView.findViewById(R.id.item_round_view).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									new AlertDialog.Builder(getActivity())
											.setMessage(item.getAnnotation())
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											})
											.create().show();
								}
							});
							((TextView) itemView.findViewById(R.id.item_title)).setText(item.getName());
							itemView.findViewById(R.id.item_progress).setVisibility(View.GONE);

							// Tapping a row asks for confirmation. The confirm button marks the
							// book not downloaded in Realm, deletes its file under the app's
							// external files directory, and removes the row from the list.
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new AlertDialog.Builder(getActivity())
											.setTitle("警告")
											.setMessage("确定删除“" + item.getName() + "”?")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													item.setDownloaded(false);
													Realm realm = BuddhaApp.getInstance().getRealm();
													realm.beginTransaction();
													realm.insertOrUpdate(item);
													String path = getActivity().getExternalFilesDir("").getPath() + "/" + item.getCatePath();
													File file = new File(path);
													file.delete();
													realm.commitTransaction();
													// The row is removed only after the Realm
													// transaction has been committed.
													cacheAdapter.removeItem(item);
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											})
											.setCancelable(true)
											.create().show();
								}
							});
						}
					};
				}
			};
		} else {
			// Any other cateId shows a book list built from the local Realm copy plus server pages
			// of 100.
			cacheAdapter = new BookAdapter() {
				@Override
				public List<BookInfo> queryLocal(int page) {
					Realm realm = BuddhaApp.getInstance().getRealm();
					List<BookInfo> books = new ArrayList<BookInfo>();
					List<BookInfo> results;
					if (cateId == 0) {
						results = realm.where(BookInfo.class).equalTo("popular", 1).or().equalTo("downloaded", true).sort("downloaded", Sort.DESCENDING, "order", Sort.ASCENDING).findAll();
					} else {
						results = realm.where(BookInfo.class).equalTo("cateId", cateId).sort("downloaded", Sort.DESCENDING, "order", Sort.ASCENDING).findAll();
					}

					if (results.size() > 0) {
						books = realm.copyFromRealm(results);
					}

					return books;
				}

				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return createItemViewHolder(parent, viewType);
				}

				@Override
				public Observable<HttpResponseOld<List<BookInfo>>> requestPage(int page) {
					// 0 fetches popular books, -1 searches by searchKeyword, and any other value
					// fetches that category; each request asks for 100 items per page.
					if (cateId == 0) {
						return BuddhaApp.getRetrofit().create(BookService.class)
								.getPopularBookList(page, 100).compose(BookListFragment.this.bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
					} else if (cateId == -1) {
						return BuddhaApp.getRetrofit().create(BookService.class)
								.searchBook(searchKeyword, page, 100).compose(BookListFragment.this.bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
					}

					return BuddhaApp.getRetrofit().create(BookService.class)
							.getBookList(cateId, page, 100).compose(BookListFragment.this.bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
				}

				@Override
				public CacheListViewHolder<BookInfo> createItemViewHolder(ViewGroup parent, int viewType) {
					return new CacheListViewHolder<BookInfo>(parent.getContext(), R.layout.item_cate_list) {
						@Override
						public void onBind() {
							((RoundTitleView) itemView.findViewById(R.id.item_round_view)).setTitleAndColor(color, item.getName());
							itemView.findViewById(R.id.item_round_view).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									new AlertDialog.Builder(getActivity())
											.setMessage(item.getAnnotation())
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											})
											.create().show();
								}
							});
							((TextView) itemView.findViewById(R.id.item_title)).setText(item.getName());

							// The circle progress, computed from readIdx and fileLength, is shown
							// only for downloaded books.
							if (item.isDownloaded()) {
								itemView.findViewById(R.id.item_progress).setVisibility(View.VISIBLE);
								((CircleProgressBar) itemView.findViewById(R.id.item_progress)).setProgress((int) ((item.getReadIdx() * 100 * 2) / item.getFileLength()));
							} else {
								itemView.findViewById(R.id.item_progress).setVisibility(View.GONE);
							}
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!loading) {
										// Opens the reader only if the book is marked downloaded
										// and its file exists under the external files directory;
										// otherwise the download offer is shown.
										String path = getContext().getExternalFilesDir("").getPath() + "/" + item.getCatePath();

										if (item != null && item.isDownloaded() && new File(path).exists()) {
											Intent intent = new Intent(getActivity(), ReadBookActivity.class);
											intent.putExtra("book", item);
											startActivityForResult(intent, readRequestCode);
										} else {
											showPreDialog(item);
										}
									}
								}
							});
						}
					};
				}

				@Override
				public void onComplete() {
					loading = false;
					if (page > 1) {
						refreshLayout.endLoadingMore();
					} else {
						refreshLayout.endRefreshing();
					}
				}
			};
		}

		// Search results are not cached.
		if (cateId == -1) {
			cacheAdapter.cached = false;
		}
		book_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		book_list.setAdapter(cacheAdapter);

		initRefreshLayout();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Events sent while paused are not received, because onPause unregisters the receiver. So
		// if the progress dialog is still showing and Realm already records the selected book as
		// downloaded, the dialog is hidden here.
		if (dialog.getVisibility() == View.VISIBLE) {
			if (selectedBook != null) {
				BookInfo book = BuddhaApp.getInstance().getRealm().where(BookInfo.class).equalTo("id", selectedBook.getId()).findFirst();
				if (book.isDownloaded()) {
					dialog.setVisibility(View.GONE);
				}
			}
		}

		// Runs on every start, so each return to this screen reloads the list.
		refreshLayout.beginRefreshing();
	}

	private void initRefreshLayout() {
		refreshLayout.setDelegate(this);
		refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
	}

	/**
	 * Sizes above 1024 and below 1 MiB use integer division before the float conversion, so 1536
	 * gives "1.00KB". Exactly 1024 stays in bytes as "1024.00B", and 3145728 gives "3.00MB".
	 */
	private String formatSize(long size) {
		String suffix = "B";
		float fSize = 0;
		if (size > 1024 && size < 1024 * 1024) {
			fSize = (size / 1024);
			suffix = "KB";
		} else if (size >= 1024 * 1024) {
			fSize = ((size / (1024.0f * 1024.0f)));
			suffix = "MB";
		} else {
			fSize = size;
		}

		return String.format("%.2f%s", fSize, suffix);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Sets loading, which the adapter's onComplete clears.
		loading = true;
		cacheAdapter.refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The category and downloaded lists never load more; the other modes load more only while
		// hasMore() holds. Returning false reports that no load was started.
		if (cateId != -2 && cateId != -3) {
			if (cacheAdapter.hasMore()) {
				// 加载更多
				cacheAdapter.loadMore();
				loading = true;
				return true;
			}
		}
		return false;
	}

	private void showPreDialog(BookInfo book) {
		// Only records the choice; the download starts after the share screen returns.
		selectedBook = book;
		preDialog.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.book_share_confirm)
	void clickShareConfirm() {
		// Request code RST_SHARE_TO_WECHAT makes onActivityResult start the download when the share screen returns,
		// whatever its result code.
		synchronized (selectedBook) {
			String sharerName;
			// Uses the user's nickname when there is a user with a non-empty nickname, otherwise a
			// fixed fallback name.
			if (BuddhaApp.getUserInfo() != null && BuddhaApp.getUserInfo().getNickName().length() > 0) {
				sharerName = BuddhaApp.getUserInfo().getNickName();
			} else {
				sharerName = "朋友";
			}
			Intent intent = ShareToWechatActivity.shareWeb(getActivity(), sharerName + "赠送了一部《" + selectedBook.getName() + "》给你，立即获得！", null,
					"https://www.library.example/bookInfo/" + selectedBook.getId());
			startActivityForResult(intent, ShareToWechatActivity.RST_SHARE_TO_WECHAT);
			preDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Tapping the pre_dialog view itself dismisses the offer without downloading.
	 */
	@OnClick(R.id.pre_dialog)
	void clickFalse() {
		preDialog.setVisibility(View.GONE);
	}

	/**
	 * Needs selectedBook set by showPreDialog. It resets the progress display, binds the book to
	 * the broadcast and registers the receiver before starting the service, so the receiver is
	 * already listening for the first event.
	 */
	private void startDownload() {
		progressBar.setProgress(0);
		downloadStatus.setText("");
		downloadBroadcast.bindProvider(selectedBook);
		downloadReceiver.register(getActivity());
		DownloadIntentService.startDownload(getContext(), selectedBook, downloadBroadcast);
	}

	@Override
	public void onPause() {
		// The receiver registered in startDownload is unregistered on every pause.
		downloadReceiver.unregister(getActivity());
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// -3, 0 and -1 get the search menu; -2 and any category id get the library menu.
		switch (cateId) {
			case -3:
			case 0:
			case -1:
				inflater.inflate(R.menu.book_search, menu);
				break;
			case -2:
				inflater.inflate(R.menu.book_list, menu);
				break;
			default:
				inflater.inflate(R.menu.book_list, menu);
				break;
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_library:
				Intent intent = new Intent(getActivity(), BookListActivity.class);
				intent.putExtra("id", -2);
				startActivity(intent);
				// When this fragment is already inside BookListActivity, that activity is
				// finished, so the library replaces it instead of stacking on top.
				if (getActivity().getClass().equals(BookListActivity.class)) {
					getActivity().finish();
				}
				break;
			case R.id.menu_search:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			default:
		}
		// Returns false for every item, handled or not.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == readRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// The reader returns the updated book under "book", and that book replaces the
				// list entry; other result codes leave the list unchanged.
				BookInfo book = data.getParcelableExtra("book");
				cacheAdapter.updateItem(book);
			}
		} else if (requestCode == ShareToWechatActivity.RST_SHARE_TO_WECHAT) {
			// returning from the share screen starts the download
			startDownload();
		} else if (requestCode == fragmentRequestCode) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
