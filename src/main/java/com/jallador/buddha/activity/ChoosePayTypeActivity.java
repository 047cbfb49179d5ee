/*
 * Returns the user's payment choice to the caller: type 1 from cpt_wx or 2 from cpt_alipay in the
 * "type" extra with RESULT_OK, or RESULT_CANCELED with no data from cpt_cancel. Each choice is
 * also logged as a PayType analytics event.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.R;
import com.tencent.stat.StatService;

import java.util.Properties;

public class ChoosePayTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay_type);
        ButterKnife.bind(this);

    }

    @Override protected String getEventName() {
        return "选择支付方式";
    }

    @OnClick(R.id.cpt_cancel)
    void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.cpt_wx)
    void clickWx() {
        finishWithPayType(1);
    }

    @OnClick(R.id.cpt_alipay)
    void clickAlipay() {
        finishWithPayType(2);
    }

    void finishWithPayType(int type) {
        Properties prop = new Properties();

        // Any type other than 1 gets the second label, though only 1 and 2 are passed in.
        prop.setProperty("type", type==1?"微信":"支付宝");
        StatService.trackCustomKVEvent(this.getApplicationContext(), "PayType", prop);


        Intent intent = new Intent();
        // Callers read this int from the data Intent in onActivityResult.
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

}
