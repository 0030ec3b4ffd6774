/*
 * Lets a logged-in user request a cash withdrawal of a fixed amount. On create, a RefreshHelper
 * loads a CashIsFirstCash record (balance and saved name) into the screen. Every radio change
 * updates the fee label and checks again whether the balance covers the amount plus fee. A
 * withdrawal posts the typed name and amount; on success it shows a dialog and posts ON_GETMONEY,
 * which this same activity subscribes to. mCashIsFirstCash is shared between the loader and
 * handleLeft and must be set before handleLeft runs.
 */
package com.valtalia.weearn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtalia.weearn.R;
import com.valtalia.weearn.app.EventActivity;
import com.valtalia.weearn.bean.BaseEntity;
import com.valtalia.weearn.bean.cash.CashIsFirstCash;
import com.valtalia.weearn.entity.EventBean;
import com.valtalia.weearn.http.KumaHttp;
import com.valtalia.weearn.http.observer.ProgressObserver;
import com.valtalia.weearn.http.utils.RxCompos;
import com.valtalia.weearn.popupwindow.GetOneDialog;
import com.valtalia.weearn.popupwindow.MessageDialog;
import com.valtalia.weearn.utils.CommonUtils;
import com.valtalia.weearn.utils.KumaToast;
import com.valtalia.weearn.utils.listhelper.RefreshHelper;
import com.valtalia.weearn.utils.listhelper.impl.adapter.PageDataAdapter;
import com.valtalia.weearn.utils.listhelper.impl.model.HttpPageDataModel;
import com.valtalia.weearn.view.LoadingLayout;
import com.valtalia.weearn.view.MyRadioGroup;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GetMoneyActivity extends EventActivity {
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_shouxu)
    TextView tvShouxu;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rg_radiogroup)
    MyRadioGroup rgRadiogroup;
    @BindView(R.id.iv_getmoney)
    ImageView ivGetmoney;
    @BindView(R.id.iv_one)
    ImageView ivOne;
    @BindView(R.id.ll_loadinglayout)
    LoadingLayout llLoadinglayout;

    /**
     * Holds the last record from the loader. handleLeft reads its balance, and the field stays
     * null until the first load arrives.
     */
    private CashIsFirstCash mCashIsFirstCash;
    private RefreshHelper<CashIsFirstCash> refreshHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoney);
        ButterKnife.bind(this);
        setTitlebar("立即提现", true);
        // The default button is checked before the listener is attached, so this first check does
        // not call handleLeft while mCashIsFirstCash is still null. Keep this order.
        rgRadiogroup.check(R.id.rb_1);
        rgRadiogroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Each fee shown is 1% of the amount that onViewClicked maps to the same button,
                // e.g. rb_3 means 50 with a 0.50 fee.
                switch (checkedId) {
                    case R.id.rb_moneyone:
                        tvShouxu.setText("提现手续费：0.01元");
                        break;
                    case R.id.rb_1:
                        tvShouxu.setText("提现手续费：0.10元");
                        break;
                    case R.id.rb_2:
                        tvShouxu.setText("提现手续费：0.20元");
                        break;
                    case R.id.rb_3:
                        tvShouxu.setText("提现手续费：0.50元");
                        break;
                    case R.id.rb_4:
                        tvShouxu.setText("提现手续费：1.00元");
                        break;
                }
                handleLeft();
            }
        });
        initIndex();
    }

    private void initIndex() {
        refreshHelper = new RefreshHelper<>(mContext, llLoadinglayout, null);
        refreshHelper.setDataModel(new HttpPageDataModel<CashIsFirstCash>(mContext) {
            @Override
            public Observable<CashIsFirstCash> getObservable() {
                return KumaHttp.getService().cashIsFirstCash().compose(RxCompos.getBELoginCompos());
            }
        });
        refreshHelper.setDataAdapter(new PageDataAdapter<CashIsFirstCash>() {
            @Override
            public void onGetData(CashIsFirstCash cashIsFirstCash, boolean isRefresh) {
                super.onGetData(cashIsFirstCash, isRefresh);
                // The record is stored before handleLeft, which reads it. A saved name fills the
                // field only when it is non-empty, so an empty server name keeps whatever the user
                // typed.
                mCashIsFirstCash = cashIsFirstCash;
                tvLeft.setText("余额：" + cashIsFirstCash.getMoeny() + "元");
                if (!TextUtils.isEmpty(cashIsFirstCash.getName())) {
                    etName.setText(cashIsFirstCash.getName());
                }
                handleLeft();
            }
        });
        refreshHelper.refresh();
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, GetMoneyActivity.class);
        context.startActivity(intent);
    }


    /**
     * iv_one always asks for 1, regardless of the radio selection or whether the main button is
     * enabled. iv_getmoney maps the selection to 1, 10, 20, 50 or 100.
     */
    @OnClick({R.id.iv_getmoney, R.id.iv_one, R.id.iv_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_copy:
                CommonUtils.copyToClipboard(mContext, "example_wechat");
                break;
            case R.id.iv_one:
                fetchGetMoney(1);
                break;
            case R.id.iv_getmoney:
                // 10 is the fallback if no known button is checked.
                int money = 10;
                switch (rgRadiogroup.getCheckedRadioButtonId()) {
                    case R.id.rb_moneyone:
                        money = 1;
                        break;
                    case R.id.rb_1:
                        money = 10;
                        break;
                    case R.id.rb_2:
                        money = 20;
                        break;
                    case R.id.rb_3:
                        money = 50;
                        break;
                    case R.id.rb_4:
                        money = 100;
                        break;
                }
                fetchGetMoney(money);
                break;
        }
    }

    private void fetchGetMoney(int money) {
        // The name is read here when the request is built and again in onSubscribe. The amount is
        // sent as a string such as "50".
        KumaHttp.getService().userCashApply(etName.getText().toString(), "" + money)
                .compose(RxCompos.getBEAllLoginCompos())
                .subscribe(new ProgressObserver<BaseEntity<Object>>(mContext) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The real name is required; cancel the request without it
                        if (TextUtils.isEmpty(etName.getText().toString())) {
                            KumaToast.show(GetMoneyActivity.this.mContext, "请输入真实姓名");
                            d.dispose();
                        } else {
                            super.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(BaseEntity<Object> objectBaseEntity) {
                        // The left button only closes the dialog. The right button calls
                        // MainActivity.openClearTask with MODE_NORMAL.
                        new MessageDialog(GetMoneyActivity.this.mContext).setMessage("提现申请已提交！\n请留意请微信钱包收入")
                                .setLeft("我知道了", null)
                                .setRight("继续阅读", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MainActivity.openClearTask(GetMoneyActivity.this.mContext, MainActivity.MODE_NORMAL);
                                    }
                                }).show();
                        // The event carries this class name so receivers can tell who posted it.
                        // This activity receives its own event in onGetMoney.
                        EventBus.getDefault().post(new EventBean(GetMoneyActivity.this.mClassName), "ON_GETMONEY");
                    }

                    @Override
                    public void onErrorApi(BaseEntity be) {
                        // API error code "4000" shows a GetOneDialog instead of the default error
                        // handling. Every other code goes to ProgressObserver's handling.
                        if ("4000".equals(be.getCode())) {
                            new GetOneDialog(GetMoneyActivity.this.mContext).show();
                        } else {
                            super.onErrorApi(be);
                        }
                    }
                });
    }

    /**
     * Runs for every ON_GETMONEY post, including this screen's own after a successful request, and
     * calls loadMore on the helper that loads the record.
     */
    @Subscriber(tag = "ON_GETMONEY")
    private void onGetMoney(EventBean eb) {
        refreshHelper.loadMore();
    }

    // Enables the withdraw button only when the balance covers amount plus fee
    private void handleLeft() {
        // left is the threshold, the amount plus its fee: rb_3 gives 50 + 0.5 = 50.5. With nothing
        // checked it stays 0, so any non-negative balance enables the button.
        double left = 0;
        switch (rgRadiogroup.getCheckedRadioButtonId()) {
            case R.id.rb_moneyone:
                left = 1 + 0.01;
                break;
            case R.id.rb_1:
                left = 10 + 0.1;
                break;
            case R.id.rb_2:
                left = 20 + 0.2;
                break;
            case R.id.rb_3:
                left = 50 + 0.5;
                break;
            case R.id.rb_4:
                left = 100 + 1;
                break;
        }
        // The balance is a string parsed with Double.valueOf, so it must hold a number. With rb_3
        // checked, a balance of "50.40" is below 50.5 and disables the button, while "50.50"
        // enables it.
        if (Double.valueOf(mCashIsFirstCash.getMoeny()) < left) {
            ivGetmoney.setEnabled(false);
        } else {
            ivGetmoney.setEnabled(true);
        }
    }
}
