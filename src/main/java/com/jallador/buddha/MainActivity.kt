/*
 * Home screen: it holds a drawer menu and a tabbed pager, shows the signed-in user in the drawer
 * header, and at creation registers the device with the server and with the push service. Each
 * onStart either refreshes the user through fetchUserInfo when a session exists, or shows the
 * logged-out header and starts location. fetchUserInfo saves the result to Realm and BuddhaApp,
 * then draws it with showUserInfo. The login and profile screens both return under request code
 * 22, which triggers a refetch or clears the header. The locationUpdates counter is shared by
 * onStart and onLocationChanged and stops location after three updates.
 */
package com.jallador.buddha

import Buddha.Buddha
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jallador.buddha.activity.AboutActivity
import com.jallador.buddha.activity.BaseActivity
import com.jallador.buddha.activity.BuddhaCountActivity
import com.jallador.buddha.activity.ChooseToolActivity
import com.jallador.buddha.activity.DonateActivity
import com.jallador.buddha.activity.DownloadAndCollectionAty
import com.jallador.buddha.activity.LoginActivity
import com.jallador.buddha.activity.MapActivity
import com.jallador.buddha.activity.UserInfoActivity
import com.jallador.buddha.adapter.MainAtyFragPagerAdapter
import com.jallador.buddha.entity.HttpResponse
import com.jallador.buddha.entity.UserInfo
import com.jallador.buddha.entity.VerifyInfo
import com.jallador.buddha.retrofit.DeviceService
import com.jallador.buddha.retrofit.UserService
import com.jallador.buddha.rxjava.HttpResponseObserver
import com.jallador.buddha.util.SessionHelper
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.stat.StatService
import io.reactivex.schedulers.Schedulers

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    private lateinit var adapter : MainAtyFragPagerAdapter
    /**
     * These header views are bound in onCreate; showUserInfo writes to them, so calling it before
     * onCreate binds them throws because they are lateinit.
     */
    lateinit var headImage : ImageView
    lateinit var phone : TextView
    lateinit var levelTip : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Records a custom "homepage" statistics event with no key-value properties.
        StatService.trackCustomKVEvent(this,"homepage",null)

        setSupportActionBar(findViewById(R.id.toolbar))
        // 左上角打开左侧菜单

        val toggle = ActionBarDrawerToggle(
                this, findViewById(R.id.drawer_layout), findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle follows the drawer's open and close, and syncState sets the toolbar icon to
        // the drawer's current state.
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // The donate entry stays hidden unless the app config has loaded.
        if (!BuddhaApp.configLoaded) {
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_help_dev).isVisible = false
        }

        headImage = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<ImageView>(R.id.main_drawer_head)
        // With no cached user, tapping the header bar opens login; otherwise it opens the profile.
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.main_user_bar)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (BuddhaApp.getUserInfo() == null) {
                            val intent = Intent(applicationContext, LoginActivity::class.java)
                            // Both screens use code 22, so onActivityResult handles a return from
                            // either one the same way.
                            startActivityForResult(intent, 22)
                        } else {
                            val intent = Intent(applicationContext, UserInfoActivity::class.java)
                            startActivityForResult(intent, 22)
                        }
                    }

                })
        levelTip = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.main_drawer_level_tip)
        phone = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.main_drawer_phone)


        // 中间部分
        adapter = MainAtyFragPagerAdapter(supportFragmentManager, applicationContext)
        // The adapter is set on the pager before setupTabs and bindPager receive the tab bar and
        // the pager.
        findViewById<ViewPager>(R.id.main_pager).adapter = adapter
        adapter.setupTabs(findViewById(R.id.main_tab))
        adapter.bindPager(findViewById(R.id.main_tab),findViewById(R.id.main_pager))
        // Draws the cached user at once, before onStart's network refresh replaces it.
        if (BuddhaApp.getUserInfo() != null) {
            showUserInfo(BuddhaApp.getUserInfo())
        }

        //device register
        BuddhaApp.getInstance().realm
        val service = BuddhaApp.getRetrofit().create(DeviceService::class.java)
        // The token is read when this call is built, before registerPush below runs, so the
        // request sends whatever token BuddhaApp held at that moment.
        service.register(BuddhaApp.deviceToken.token,System.currentTimeMillis())
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .subscribe(RegisterObserver())

        //pushService
        XGPushConfig.enableOtherPush(applicationContext, true)
        // Turns on the vendor push channels with their ids and keys, and turns off debug output
        // before registering.
        XGPushConfig.setHuaweiDebug(false)
        XGPushConfig.enableDebug(this, false)
        XGPushConfig.setMiPushAppId(applicationContext, Buddha.getMiPushId())
        XGPushConfig.setMiPushAppKey(applicationContext, Buddha.getMiPushKey())
        XGPushConfig.setMzPushAppId(applicationContext, Buddha.getMzPushId())
        XGPushConfig.setMzPushAppKey(applicationContext, Buddha.getMzPushKey())
        // On success, PushRegisterCallback stores the new token in BuddhaApp and Realm.
        XGPushManager.registerPush(this,PushRegisterCallback())
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each entry opens one screen. Unknown ids open nothing, but the drawer still closes.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_download -> startActivity(Intent(this,DownloadAndCollectionAty::class.java))
            R.id.nav_count -> startActivity(Intent(this,BuddhaCountActivity::class.java))
            R.id.nav_help_dev -> startActivity(Intent(this,DonateActivity::class.java))
            R.id.nav_collect -> {
                val intent = Intent(this,DownloadAndCollectionAty::class.java)
                // The collect entry opens the same screen as download, with type 1 added as the
                // only difference.
                intent.putExtra("type",1)
                startActivity(intent)
            }
            R.id.nav_tool -> startActivity(Intent(this,ChooseToolActivity::class.java))
            R.id.nav_about -> startActivity(Intent(this,AboutActivity::class.java))
            R.id.nav_map -> startActivity(Intent(this,MapActivity::class.java))
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        // Returning false leaves the tapped item unhighlighted in the menu.
        return false
    }

    /**
     * Runs on every return to the screen, so the header is refetched each time a session exists.
     */
    override fun onStart() {
        super.onStart()
        if (BuddhaApp.getUserSession() != null) {
            fetchUserInfo()
        } else {
            showUserInfo(null)
            // locationUpdates only ever grows. Once any update has arrived, a later logged-out
            // onStart does not start location again.
            if (locationUpdates == 0) {
                startLocation(3000)
            }
        }
    }

    /**
     * Code 22 comes from the header bar. RESULT_OK refetches the user, and any other result shows
     * the logged-out header.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                fetchUserInfo()
            } else {
                showUserInfo(null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A null user resets the header to the login prompt. Otherwise the header shows the avatar,
     * the name and the title badge.
     */
    fun showUserInfo(userInfo: UserInfo?) {
        if (userInfo != null) {
            levelTip.visibility = View.VISIBLE
            // With an empty headSrc the avatar is not reloaded and keeps whatever image it already
            // shows.
            if (userInfo.headSrc.isNotEmpty()) {
                val options = RequestOptions()
                options.placeholder(R.mipmap.logo)
                        .error(R.mipmap.logo)
                Glide.with(this)
                        .load("http://oss.media-host.example/" + userInfo.headSrc)
                        .apply(options)
                        .into(headImage)
            }
            // The nickname wins. An empty nickname falls back to the phone number.
            if (userInfo.nickName.isNotEmpty()) {
                phone.text = userInfo.nickName
            } else {
                phone.text = userInfo.phoneNumber
            }
            levelTip.text = userInfo.title
            // Any positive donateTag, such as 1, gets the donate style; 0 or less gets the normal
            // grey style.
            if (userInfo.donateTag > 0) {
                levelTip.setBackgroundResource(R.drawable.bg_level_donate)
                levelTip.setTextColor(resources.getColor(R.color.donate_user_title))
            } else {
                levelTip.setBackgroundResource(R.drawable.bg_level_normal)
                levelTip.setTextColor(Color.parseColor("#dddddd"))
            }

        } else {
            // Resets every header view, since a previous user may have filled them.
            headImage.setImageResource(R.mipmap.logo)
            phone.text = "点击此处登录"
            levelTip.visibility = View.GONE
        }
    }

    /**
     * Reads the session without a null check, so callers must make sure one exists. onStart checks
     * this, and the RESULT_OK path relies on login having made one.
     */
    fun fetchUserInfo() {
        val userSession = BuddhaApp.getUserSession()
        val service = BuddhaApp.getRetrofit().create(UserService::class.java)
        service.getUserInfo(VerifyInfo.getUserInfo(userSession.id, userSession.session))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<UserInfo>() {
                    // A network error only shows a toast, and the header keeps what it already
                    // showed.
                    override fun onError(e: Throwable) {
                        Toast.makeText(applicationContext, "获取用户信息失败！", Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(data: HttpResponse<UserInfo>) {
                        val realm = BuddhaApp.getInstance().realm
                        // Deleting every UserInfo row before the insert keeps at most one stored
                        // user, and the in-memory copy is updated inside the same transaction.
                        realm.beginTransaction()
                        realm.delete(UserInfo::class.java)//删
                        realm.insert(data.data)//增
                        BuddhaApp.setUserInfo(data.data)
                        realm.commitTransaction()
                        showUserInfo(data.data)

                        // A logged-in user restarts location with 60000, the other value
                        // startLocation receives here.
                        startLocation(60000)
                    }

                    // The server rejected the session: its message is shown, then the header is
                    // cleared and the user logged out.
                    override fun onFail(data: HttpResponse<UserInfo>) {
                        Toast.makeText(applicationContext, data.msg, Toast.LENGTH_SHORT).show()
                        showUserInfo(null)
                        SessionHelper.logout()
                    }
                })
    }

    /**
     * Counts location callbacks since this activity was created.
     */
    private var locationUpdates = 0

    /**
     * On the third update, when the count reaches 3, location is deactivated.
     */
    override fun onLocationChanged(amapLocation: AMapLocation) {
        super.onLocationChanged(amapLocation)
        locationUpdates++
        if (locationUpdates >= 3) {
            deactivate()
        }

    }

    override fun getEventName(): String? {
        return null
    }
}
