/*
 * Shows a full-screen splash, fills the Realm database on first launch, and checks storage access
 * before opening MainActivity. A background thread looks for stored BookInfo rows. When there are
 * none, it reads booklist.json and cateInfo.json from the assets, parses them with Gson and copies
 * both lists into Realm, posting progress text to the UI thread. When data is present or loading
 * succeeds, checkStoragePermission records the outcome in BuddhaApp.appState and jumps to
 * MainActivity after a short timer. Answers from the permission prompt or the settings screen come
 * back through onRequestPermissionsResult and onActivityResult.
 */
package com.jallador.buddha.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.MainActivity;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.entity.CateInfo;

import io.realm.Realm;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    /**
     * One-shot timer that delays the jump to MainActivity; its task cancels it after running.
     */
    Timer timer;
    @BindView(R.id.fullscreen_content)
    View mContentView;
    @BindView(R.id.splash_tips)
    TextView tips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContentView = findViewById(R.id.fullscreen_content);
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly.
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ButterKnife.bind(this);

        // Realm and asset work run off the UI thread, and every change to the tip text is posted
        // with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = BuddhaApp.getInstance().getRealm();
                // Any stored BookInfo row means the data was already loaded, so the assets are
                // skipped.
                if (realm.where(BookInfo.class).findAll().size() != 0) {
                    checkStoragePermission();
                    return;
                }
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tips.setText("初始化数据中...");
                        }
                    });

                    InputStream bookListIs = getAssets().open("booklist.json");
                    // The buffer is sized from available(), and readFully then reads exactly that
                    // many bytes or throws EOFException.
                    int size = bookListIs.available();
                    byte[] buffer = new byte[size];
                    new DataInputStream(bookListIs).readFully(buffer);
                    bookListIs.close();
                    String bookList = new String(buffer, "utf8");

                    InputStream cateInfoIs = getAssets().open("cateInfo.json");
                    size = cateInfoIs.available();
                    buffer = new byte[size];
                    new DataInputStream(cateInfoIs).readFully(buffer);
                    cateInfoIs.close();
                    String cateInfoList = new String(buffer, "utf8");

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclasses carry the generic List type that Gson
                    // needs to build typed elements.
                    List<CateInfo> cateInfos = gson.fromJson(cateInfoList, new TypeToken<List<CateInfo>>() {
                    }.getType());
                    List<BookInfo> bookInfoList = gson.fromJson(bookList, new TypeToken<List<BookInfo>>() {
                    }.getType());

                    // Categories and books are copied in a single transaction that is begun and
                    // committed on this thread.
                    realm.beginTransaction();
                    realm.copyToRealm(cateInfos);
                    realm.copyToRealm(bookInfoList);
                    realm.commitTransaction();

                    checkStoragePermission();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tips.setText("初始化完成");

                        }
                    });

                } catch (IOException e) {
                    // When an asset read fails, the stack trace is printed and neither the
                    // permission check nor the jump follows.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected String getEventName() {
        return null;
    }

    /**
     * Reached from the loading thread. On Android 6 and up, a granted permission sets appState to
     * 0 and jumps after 500 ms. Otherwise it shows the explanation dialog when the system says a
     * rationale is due, or else requests the permission, whose answer arrives in
     * onRequestPermissionsResult. Below Android 6 the jump is immediate.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //验证是否许可权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //是否提示开启
                if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    showPermissionDialog();
                }else {
                    //申请权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RST_PERMISSION_STORAGE);
                }
            } else {
                //已经拥有权限
                BuddhaApp.appState = 0;
                // The TimerTask runs on the timer's own thread; it starts MainActivity and then
                // cancels the timer so that thread ends.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        jumpToMain();
                        timer.cancel();
                    }
                }, 500);

            }
        } else {
            // Below Android 6 the permission is granted at install time.
            BuddhaApp.appState = 0;
            jumpToMain();
        }
    }

    /**
     * finish removes the splash, so Back from MainActivity does not return to it.
     */
    private void jumpToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Posted to the UI thread because it is reached from the loading thread. "Go to settings"
     * leads back into the check through onActivityResult; "Cancel" closes the splash without
     * opening MainActivity.
     */
    private void showPermissionDialog() {
        runOnUiThread(new Runnable() {//创建提示框提示用户开启权限
            @Override
            public void run() {
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle("存储权限申请")
                        .setMessage("需要获得您的授权才能继续。请转到“设置”中为本应用授权！")
                        .setPositiveButton("转到设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses request code RST_PERMISSION_STORAGE, the same code
                                // onRequestPermissionsResult checks for.
                                startAppSetting(RST_PERMISSION_STORAGE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SplashActivity.this.finish();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Reads the live permission state rather than grantResults, so the same path works when
     * onActivityResult calls it with empty arrays. Granted sets appState to 0 and denied to -1;
     * either way MainActivity opens after 300 ms. Other request codes are neither handled nor
     * passed to super.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        if (requestCode == RST_PERMISSION_STORAGE) {
            //验证处理用户的选择
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                BuddhaApp.appState = -1;
            } else {
                //已经开启权限
                BuddhaApp.appState = 0;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    jumpToMain();
                    timer.cancel();
                }
            }, 300);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Coming back from the settings screen opened with code RST_PERMISSION_STORAGE goes on as the
     * permission answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RST_PERMISSION_STORAGE) {
            onRequestPermissionsResult(RST_PERMISSION_STORAGE, new String[0], new int[0]);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
