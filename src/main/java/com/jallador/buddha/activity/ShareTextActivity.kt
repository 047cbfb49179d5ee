/*
 * Shows the passed text in a BookView and the tips below it, then captures that layout as a bitmap
 * and sends it to WeChat as an image message. One button shares to the timeline and the other to a
 * chat. The WeChat API object is created and registered in onCreate, before either button can use
 * it. Each share logs a custom stats event naming the scene, sends the request and finishes the
 * activity. The captured bitmap is recycled inside shareToWechat once its thumbnail is made.
 */
package com.jallador.buddha.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.jallador.buddha.R
import com.jallador.buddha.book.BookView
import com.jallador.buddha.wxapi.Util
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.stat.StatService

import java.util.Properties

/**
 * Renders the given text and tips as an image and shares it to WeChat.
 */
class ShareTextActivity : BaseActivity() {

    override fun getEventName(): String = "分享图片页面"

    /**
     * Set in onCreate and used by shareToWechat to send the request.
     */
    lateinit var api: IWXAPI
    lateinit var text: String
    lateinit var tips: String
    /**
     * Holds the last capture, which shareToWechat recycles, so it must not be drawn again.
     */
    var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)


        api.registerApp("YOUR_WX_APP_ID")
        // action bar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        text = intent.getStringExtra("text")
        (findViewById(R.id.share_text) as BookView).setText(text)
        tips = intent.getStringExtra("tips")
        (findViewById(R.id.share_tips) as TextView).setText(tips)

        (findViewById(R.id.share_area) as LinearLayout).isDrawingCacheEnabled = true
        (findViewById(R.id.share_btn_timeline) as Button).setOnClickListener {
            // Drawing cache is enabled on this layout above; if the view has not been drawn yet,
            // there is no cache, the result is null and nothing is sent.
            bitmap = getBitmap(findViewById(R.id.share_area) as LinearLayout)
            if (bitmap != null) shareToWechat(tips, bitmap!!, SendMessageToWX.Req.WXSceneTimeline)
        }

        (findViewById(R.id.share_btn_session) as Button).setOnClickListener {
            bitmap = getBitmap(findViewById(R.id.share_area) as LinearLayout)
            if (bitmap != null) shareToWechat(tips, bitmap!!, SendMessageToWX.Req.WXSceneSession)
        }

    }

    /**
     * Returns null when the view has no drawing cache.
     */
    fun getBitmap(v: View): Bitmap? {
        // a copy, since shareToWechat recycles it and the view draws from its cache
        return v.drawingCache?.copy(Bitmap.Config.ARGB_8888, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * The image is recycled after the thumbnail is scaled from it, so callers must not use it
     * again.
     */
    fun shareToWechat(text: String, image: Bitmap, scene: Int) {
        val imageObj = WXImageObject(image)

        val msg = WXMediaMessage()
        msg.mediaObject = imageObj
        // Set the size of thumbnails
        msg.title = text
        // The thumbnail is 40 px wide and keeps the aspect ratio with integer math; for example,
        // an 800 by 1200 capture gives 40 by 60.
        val thumbBmp = Bitmap.createScaledBitmap(image, 40, 40 * image.height / image.width, true)
        image.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        // The tag is "img" followed by the current milliseconds, so requests get different tags.
        req.transaction = buildTransaction("img")
        req.message = msg

        val prop = Properties()
        // Any scene other than the timeline is sent as a chat share.
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            prop.put("type", "朋友圈")
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            prop.put("type", "好友")
            req.scene = SendMessageToWX.Req.WXSceneSession
        }
        StatService.trackCustomKVEvent(this, "ShareStatus", prop)

        api.sendReq(req)
        // Closes right after sending and does not wait for WeChat's reply.
        finish()
    }

    private fun buildTransaction(type: String?): String {
        // A null type gives the milliseconds alone.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
