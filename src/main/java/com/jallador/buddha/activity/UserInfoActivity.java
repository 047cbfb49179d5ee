/*
 * Shows and edits the signed-in user's profile: head image, nickname, sex, score and title.
 * onCreate first renders any cached profile from BuddhaApp, then fetches a fresh one over Retrofit
 * on an io thread and renders it again on the main thread through init. Nickname and sex edits
 * change the shared userInfo field and then call save, which sends both values with the session id
 * and session value. A new head image goes through three steps in order: pick one image
 * (REQUEST_IMAGE), crop it square into outFile (Crop.REQUEST_CROP), then compress it on an io
 * thread and upload it. Logout asks for confirmation, clears the session through SessionHelper and
 * closes the screen.
 */
package com.jallador.buddha.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.util.SessionHelper;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.UserService;
import com.jallador.buddha.rxjava.HttpResponseObserver;

import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import top.zibin.luban.Luban;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request code for the image picker; onActivityResult tells picker results from crop results
     * by this value, so it must differ from Crop.REQUEST_CROP or the first branch would also catch
     * crop results.
     */
    private static final int REQUEST_IMAGE = 23;
    private static final String TAG = UserInfoActivity.class.getName();
    /**
     * Profile shared by init, both edit dialogs and save; clickNick and clickSex read and write
     * it, so they rely on onCreate or the fetch having set it.
     */
    UserInfo userInfo;
    @BindView(R.id.user_head)
    CircleImageView userHead;
    @BindView(R.id.user_nick)
    TextView userNick;
    @BindView(R.id.user_sex)
    TextView userSex;
    @BindView(R.id.user_shadow_head)
    View headShadow;
    @BindView(R.id.user_score)
    TextView score;
    @BindView(R.id.user_level)
    TextView level;
    /**
     * Read once in onCreate and used by every later save; onCreate dereferences it without a
     * check, so a signed-in session must exist.
     */
    private UserSession session;
    /**
     * Crop destination, kept in a field because the crop branch of onActivityResult loads this
     * file rather than reading the result intent; replaced, and the previous file deleted, on each
     * new pick.
     */
    private File outFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        setTitle("个人信息");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Rendering the cached profile first fills the screen while the network request runs; the
        // request's result later overwrites userInfo and redraws.
        if (BuddhaApp.getUserInfo() != null)
            init(userInfo = BuddhaApp.getUserInfo());
        session = BuddhaApp.getUserSession();
        UserService userService = BuddhaApp.getRetrofit().create(UserService.class);
        // The request runs on an io thread and its callbacks on the main thread, so init can touch
        // views directly.
        userService.getUserInfo(VerifyInfo.getUserInfo(session.getId(), session.getSession()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(HttpResponse<UserInfo> response) {
                        userInfo = response.getData();
                        init(userInfo);
                    }

                    // On a failed response or an error the cached profile stays on screen
                    // unchanged.
                    @Override
                    public void onFail(HttpResponse<UserInfo> response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected String getEventName() {
        return "用户中心";
    }

    @OnClick(R.id.user_head_holder)
    void clickHead() {
        // Single selection with the camera hidden; the chosen path returns to onActivityResult
        // under REQUEST_IMAGE.
        MultiImageSelector.create().showCamera(false).single().start(this, REQUEST_IMAGE);
    }

    @OnClick(R.id.user_bar_nick)
    void clickNick() {
        final EditText editText = new EditText(this);
        editText.setHint("输入用户昵称");
        FrameLayout frame = new FrameLayout(this);
        // Converts 20dp to pixels for the current screen density; at density 3.0 this gives 60
        // pixels of padding on each side.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(editText);
        editText.setText(userNick.getText());
        new AlertDialog.Builder(this)
                .setTitle("修改昵称")
                .setView(frame)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchanged text closes the dialog without a request, so confirming the
                        // old nickname as is sends nothing.
                        if (editText.getText().toString().equals(userNick.getText().toString()))
                            return;
                        // The model is updated before save because save reads the nickname from
                        // userInfo, not from the view.
                        userInfo.setNickName(editText.getText().toString());
                        userNick.setText(editText.getText().toString());
                        save();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        editText.requestFocus();
    }

    @OnClick(R.id.user_bar_sex)
    void clickSex() {
        // The labels are in the same order as the switch in init, so a tapped index can be stored
        // directly as the sex value: 0 for the first label, 1 and 2 for the others.
        final String[] sex = new String[]{"保密", "男性", "女性"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The current sex value is used as the preselected row index.
        builder.setTitle("选择性别").setSingleChoiceItems(sex, userInfo.getSex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userInfo.setSex(which);
                // init redraws the label from the new value before save sends it.
                init(userInfo);
                dialog.dismiss();
                save();
            }
        });
        builder.create().show();
    }

    private void init(UserInfo userInfo) {
        // An empty head source keeps the shadow placeholder and skips loading; the source must not
        // be null because length() is called on it.
        if (userInfo.getHeadSrc().length() > 0) {
            headShadow.setVisibility(View.GONE);
            // The stored head source is a relative path appended to a fixed base address.
            Glide.with(this).load("http://files.example/" + userInfo.getHeadSrc()).into(userHead);
        }
        userNick.setText(userInfo.getNickName());
        // Any value other than 1 or 2 shows the same label as index 0.
        switch (userInfo.getSex()) {
            case 1:
                userSex.setText("男性");
                break;
            case 2:
                userSex.setText("女性");
                break;
            default:
                userSex.setText("保密");
                break;
        }
        // Concatenating with an empty string passes text, so setText never takes the number as a
        // resource id.
        score.setText(userInfo.getScore() + "");
        level.setText(userInfo.getTitle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker runs in single mode, so only the first path is used.
            List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Deleting the previous crop output keeps repeated picks from piling files up in the
            // cache directory.
            if (outFile != null && outFile.exists())
                outFile.delete();
            // A random UUID name keeps each crop output from clashing with earlier files.
            outFile = new File(getExternalCacheDir().getAbsolutePath() + "/" + SessionHelper.randomUuidNoDash() + ".png");
            // The square crop writes to outFile and reports back under Crop.REQUEST_CROP.
            Crop.of(Uri.fromFile(new File(paths.get(0))), Uri.fromFile(outFile)).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The local crop is shown at once, before the upload finishes; a failed upload only
            // shows a toast and does not restore the old image.
            Glide.with(this).load(outFile).into(userHead);
            headShadow.setVisibility(View.GONE);
            // compress the cropped image off the main thread, then upload it
            Flowable.just(outFile).observeOn(Schedulers.io()).map(new Function<File, File>() {
                @Override
                public File apply(File file) throws Exception {
                    // Luban's get() compresses synchronously and returns a list; only its first
                    // file is uploaded.
                    return Luban.with(UserInfoActivity.this).load(file).get().get(0);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            UserService userService = BuddhaApp.getRetrofit().create(UserService.class);
                            UserSession session = BuddhaApp.getUserSession();
                            // The request uses the compressed file, not outFile, and
                            // bindToLifecycle ties it to the activity's lifecycle.
                            userService.uploadUserHead(VerifyInfo.uploadUserHead(session.getId(), session.getSession(), file))
                                    .compose(UserInfoActivity.this.<HttpResponse<Void>>bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new HttpResponseObserver<Void>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(getApplicationContext(), "上传头像失败!", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(HttpResponse<Void> response) {
                                            Toast.makeText(getApplicationContext(), "上传头像成功!", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFail(HttpResponse<Void> response) {
                                            Toast.makeText(getApplicationContext(), "上传头像失败!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // compressing failed: nothing is uploaded
                            Toast.makeText(getApplicationContext(), "上传头像失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // logOut only opens the confirmation dialog; with no break the method then returns
            // false.
            case R.id.mit_logout:
                logOut();
        }

        return false;
    }

    void save() {
        // An indeterminate, non-cancelable dialog blocks further edits; each of the three
        // callbacks dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "保存中...", true, false);
        UserService userService = BuddhaApp.getRetrofit().create(UserService.class);
        // Nickname and sex are always sent together, whichever one changed.
        userService.editUserInfo(VerifyInfo.editUserInfo(session.getId(), session.getSession(), userInfo.getNickName(), userInfo.getSex()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResponseObserver<Void>() {

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                // A transport error shows the throwable's message, while onSuccess and onFail show
                // the server's message.
                Toast.makeText(getApplicationContext(), "发生错误:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpResponse<Void> response) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(HttpResponse<Void> response) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @OnClick(R.id.user_logout)
    void logOut() {
        new AlertDialog.Builder(this).setTitle("警告").setMessage("确定退出当前账号？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared before the activity finishes, and only on the
                        // positive button.
                        SessionHelper.logout();
                        UserInfoActivity.this.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
