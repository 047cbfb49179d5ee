/*
 * Takes a donation amount in yuan, turns it into fen and, once ChoosePayTypeActivity returns a pay
 * type, asks PaymentService for a trade and opens PaymentActivity with the server's pay request.
 * clickDonate must run before onActivityResult, since donate reads the fee it stored.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.PayRequestInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.PaymentService;
import com.jallador.buddha.rxjava.ToastResponseObserver;
import com.jallador.buddha.util.DecimalInputFilter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

/**
 * Donation: an amount in yuan, a pay type from ChoosePayTypeActivity, then the server's trade is
 * paid in PaymentActivity.
 */
public class DonateActivity extends BaseActivity {

    /**
     * Request code that marks the pay-type result in onActivityResult.
     */
    private static final int RST_PAY_TYPE = 1;

    private EditText amountEdit;
    /**
     * The amount in fen, checked before the pay type is asked for.
     */
    private int fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        setTitle(R.string.donate_title);
        showBackArrow();
        amountEdit = findViewById(R.id.donate_amount);
        // At most two decimals, i.e. whole fen.
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        findViewById(R.id.donate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDonate();
            }
        });
    }

    @Override
    protected String getEventName() {
        return "赞助页面";
    }

    void clickDonate() {
        fee = toFen(amountEdit.getText().toString().trim());
        if (fee <= 0) {
            Toast.makeText(this, "请输入赞助金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // fee stays in the field because donate runs only after this result comes back.
        startActivityForResult(new Intent(this, ChoosePayTypeActivity.class), RST_PAY_TYPE);
    }

    /**
     * Yuan with up to two decimals to fen; 0 for empty, malformed or out-of-range input.
     */
    private static int toFen(String yuan) {
        try {
            // Shifting the point gives fen exactly: "1.5" becomes 150, "-1" becomes -100 and is
            // refused by clickDonate, and "0.005" becomes 0.5, which intValueExact rejects, so it
            // yields 0.
            return new BigDecimal(yuan).movePointRight(2).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RST_PAY_TYPE) {
            if (resultCode == RESULT_OK && data != null) {
                // A result without a "type" extra falls back to pay type 1; a cancelled or empty
                // result sends nothing.
                donate(data.getIntExtra("type", 1));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without a login the trade goes out as user 0 with session "none". The fee is sent in fen
     * (1.50 yuan = 150).
     */
    private void donate(int payType) {
        UserSession session = BuddhaApp.getUserSession();
        if (session == null) {
            session = new UserSession();
        }
        BuddhaApp.getRetrofit().create(PaymentService.class)
                .donate(VerifyInfo.donate(fee, payType, session.getId(), session.getSession()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HttpResponse<PayRequestInfo>>bindToLifecycle())
                .subscribe(new ToastResponseObserver<PayRequestInfo>() {
                    @Override
                    public void onSuccess(HttpResponse<PayRequestInfo> response) {
                        Intent intent = new Intent(DonateActivity.this, PaymentActivity.class);
                        // The server's pay request travels to PaymentActivity under the "request"
                        // extra.
                        intent.putExtra("request", response.getData());
                        startActivity(intent);
                    }
                });
    }
}
