/*
 * Shows the task hall screen: a seven-day sign-in strip, a novice section and eight expandable
 * task rows whose buttons and visibility follow completion flags from the server. init builds a
 * RefreshHelper whose data model requests the user's task state and whose adapter hands each
 * result to handleData. handleData fills the sign-in views, rebuilds the task rows through
 * initMission and calls fetchSign when today is not yet signed. fetchSign signs in, shows the coin
 * reward, re-reads the task state and passes it back to handleData. Claiming the lucky money goes
 * through showHongBao, which posts ON_FINISHMISSION so that onFinishMission calls the helper's
 * loadMore.
 */
package com.valtalia.weearn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtalia.weearn.R;
import com.valtalia.weearn.app.EventActivity;
import com.valtalia.weearn.bean.BaseEntity;
import com.valtalia.weearn.bean.task.TaskUserTasks;
import com.valtalia.weearn.bean.user.DiscipleIndex;
import com.valtalia.weearn.entity.EventBean;
import com.valtalia.weearn.entity.UserInfo;
import com.valtalia.weearn.http.KumaHttp;
import com.valtalia.weearn.http.observer.ProgressObserver;
import com.valtalia.weearn.http.utils.RxCompos;
import com.valtalia.weearn.popupwindow.CoinDialog;
import com.valtalia.weearn.popupwindow.NewHongBaoDialog;
import com.valtalia.weearn.utils.KumaToast;
import com.valtalia.weearn.utils.listhelper.RefreshHelper;
import com.valtalia.weearn.utils.listhelper.impl.adapter.PageDataAdapter;
import com.valtalia.weearn.utils.listhelper.impl.model.HttpPageDataModel;
import com.valtalia.weearn.view.ExpandableLayout;
import com.valtalia.weearn.view.LoadingLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MissionActivity extends EventActivity {

    @BindView(R.id.btn_sign)
    Button btnSign;
    @BindView(R.id.el_new_1)
    ExpandableLayout elNew1;
    @BindView(R.id.el_new_2)
    ExpandableLayout elNew2;
    @BindView(R.id.el_new_3)
    ExpandableLayout elNew3;
    @BindView(R.id.el_everyday_1)
    ExpandableLayout elEveryday1;
    @BindView(R.id.el_everyday_2)
    ExpandableLayout elEveryday2;
    @BindView(R.id.el_everyday_3)
    ExpandableLayout elEveryday3;
    @BindView(R.id.el_everyday_4)
    ExpandableLayout elEveryday4;
    @BindView(R.id.el_everyday_5)
    ExpandableLayout elEveryday5;
    /**
     * Rows in the fixed order of the three novice tasks followed by the five daily ones; index i
     * here matches index i of headerArray, descArray and coinArray and the case numbers in
     * initMission. It is rebuilt on every initMission call.
     */
    private List<ExpandableLayout> elList;
    /**
     * Titles of the eight task rows. This array, descArray and coinArray each hold eight entries
     * and are read by the same index, so an entry added or moved in one must be matched in the
     * other two and in elList.
     */
    private String[] headerArray = new String[]{"首次分享阅读至朋友圈", "首次分享阅读至微信群", "首次收徒", "分享普通文章", "分享高价文章", "晒晒收入", "幸运红包", "阅读奖励"};
    private String[] descArray = new String[]{"首次分享文章/视频至朋友圈即可获得奖励", "首次分享文章/视频至微信群即可获得奖励", "首次成功邀请一名徒弟，徒弟转发文章并被有效阅读，您将会获得奖励", "分享文章到微信朋友圈、微信群，被好友仔细阅读后，即可获得60~100金币／次好友阅读奖励，奖励无上限！（具体奖励金额以标注的价格为准）", "分享标注为“高价”的内容到朋友圈、微信群，被好友有效阅读后，即可获得100~240金币／次好友阅读奖励，奖励无上限（具体奖励金额以标注价格为准）", "每天首次分享“收入海报”到朋友圈当好友看到后才能领到奖励", "每天24小时内完成前面三项日常任务后可以领取一个幸运红包，金额最高3000金币（金额随机）", "每天有效阅读文章/视频，最高每天可获得20次阅读奖励。"};
    /**
     * Coin badge drawables, one per task row, in the same order as headerArray.
     */
    private int[] coinArray = new int[]{R.drawable.mission_coin_100, R.drawable.mission_coin_100, R.drawable.mission_coin_1000, R.drawable.mission_coin_60_100, R.drawable.mission_coin_100_240, R.drawable.mission_coin_30, R.drawable.mission_coin_3000, R.drawable.mission_coin_5_100};

    @BindView(R.id.iv_day1)
    ImageView ivDay1;
    @BindView(R.id.iv_day2)
    ImageView ivDay2;
    @BindView(R.id.iv_day3)
    ImageView ivDay3;
    @BindView(R.id.iv_day4)
    ImageView ivDay4;
    @BindView(R.id.iv_day5)
    ImageView ivDay5;
    @BindView(R.id.iv_day6)
    ImageView ivDay6;
    @BindView(R.id.iv_day7)
    ImageView ivDay7;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.ll_new)
    LinearLayout llNew;
    @BindView(R.id.iv_luckmoney)
    ImageView ivLuckmoney;
    @BindView(R.id.ll_loadinglayout)
    LoadingLayout llLoadinglayout;

    /**
     * Created in init and reused by onFinishMission; its adapter is the only route from a page
     * load into handleData.
     */
    private RefreshHelper<TaskUserTasks> refreshHelper;

    /**
     * Starts this screen with an explicit intent; no extras are passed because all state is loaded
     * from the server in init.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, MissionActivity.class);
        context.startActivity(i);
    }

    /**
     * setContentView must come before ButterKnife.bind so the bound views exist, and bind must
     * come before init because init passes llLoadinglayout to the RefreshHelper.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        ButterKnife.bind(this);
        setTitlebar("任务大厅", true);
        init();
    }

    /**
     * Wires the task-state request into the RefreshHelper: getObservable requests the user's tasks
     * and getBELoginCompos turns the wrapped response into a plain TaskUserTasks, which onGetData
     * forwards to handleData after the base adapter has handled it. refresh() starts the first
     * load.
     */
    private void init() {
        refreshHelper = new RefreshHelper<>(mContext, llLoadinglayout, null);
        refreshHelper.setDataModel(new HttpPageDataModel<TaskUserTasks>(mContext) {
            @Override
            public Observable<TaskUserTasks> getObservable() {
                return KumaHttp.getService().taskUserTasks()
                        .compose(RxCompos.getBELoginCompos());
            }
        });
        refreshHelper.setDataAdapter(new PageDataAdapter<TaskUserTasks>() {
            @Override
            public void onGetData(TaskUserTasks taskUserTasks, boolean isRefresh) {
                super.onGetData(taskUserTasks, isRefresh);
                handleData(taskUserTasks);
            }
        });
        refreshHelper.refresh();
    }

    /**
     * Fills each of the eight rows with its title, badge and description, then sets its button
     * from the matching flag in tut, where 0 means not done. Each row ends up shown when its
     * button is enabled and collapsed when it is not, so finished tasks fold away. Calling this
     * again replaces the click listeners instead of adding new ones.
     */
    private void initMission(TaskUserTasks tut) {
        elList = new ArrayList<>();
        elList.add(elNew1);
        elList.add(elNew2);
        elList.add(elNew3);
        elList.add(elEveryday1);
        elList.add(elEveryday2);
        elList.add(elEveryday3);
        elList.add(elEveryday4);
        elList.add(elEveryday5);
        // Cases 0, 1, 3 and 7 open MainActivity in MODE_NORMAL, case 2 in MODE_DISCIPLE and case 4
        // in MODE_HIGH; case 5 first fetches the user's share data and case 6 handles the lucky
        // money.
        for (int i = 0; i < elList.size(); i++) {
            ExpandableLayout el = elList.get(i);
            View headerView = el.getHeaderRelativeLayout();
            TextView tv_header = headerView.findViewById(R.id.tv_header);
            ImageView iv_coin = headerView.findViewById(R.id.iv_coin);
            Button btn_share = headerView.findViewById(R.id.btn_share);
            tv_header.setText(headerArray[i]);
            iv_coin.setImageResource(coinArray[i]);
            TextView tv_desc = el.getContentRelativeLayout().findViewById(R.id.tv_desc);
            tv_desc.setText(descArray[i]);
            switch (i) {
                case 0:
                    setBtnEnable(btn_share, tut.getNoviceShareCircle() == 0);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.openClearTask(mContext, MainActivity.MODE_NORMAL);
                        }
                    });
                    break;
                case 1:
                    setBtnEnable(btn_share, tut.getNoviceShare() == 0);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.openClearTask(mContext, MainActivity.MODE_NORMAL);
                        }
                    });
                    break;
                case 2:
                    setBtnEnable(btn_share, tut.getNoviceDisciple() == 0);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.openClearTask(mContext, MainActivity.MODE_DISCIPLE);
                        }
                    });
                    break;
                case 3:
                    setBtnEnable(btn_share, tut.getEveryShareCommon() == 0);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.openClearTask(mContext, MainActivity.MODE_NORMAL);
                        }
                    });
                    break;
                case 4:
                    setBtnEnable(btn_share, tut.getEveryShareHigh() == 0);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.openClearTask(mContext, MainActivity.MODE_HIGH);
                        }
                    });
                    break;
                case 5:
                    setBtnEnable(btn_share, tut.getEveryShowMoney() == 0);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Fetches the user's avatar, coins, nickname, QR code and share link,
                            // copies them into a new UserInfo and opens the share page with it
                            // once the response arrives.
                            KumaHttp.getService().discipleIndex()
                                    .compose(RxCompos.getBELoginCompos())
                                    .subscribe(new ProgressObserver<DiscipleIndex>(mContext) {
                                        @Override
                                        public void onNext(@NonNull DiscipleIndex discipleIndex) {
                                            UserInfo ui = new UserInfo();
                                            ui.setAvatar(discipleIndex.getAcatar());
                                            ui.setCoin(discipleIndex.getCoin());
                                            ui.setName(discipleIndex.getNickname());
                                            ui.setQrcode(discipleIndex.getQrCodeImageUrl());
                                            ui.setWechatUrl(discipleIndex.getWxShareUrl());
                                            ShareMeActivity.openForMission(mContext, ui);
                                        }
                                    });

                        }
                    });
                    break;
                case 6:
                    // The lucky money unlocks only when daily rows 3, 4 and 5 are all flagged 1.
                    // For example, with those three at 1 and the lucky-money flag at 0, the button
                    // reads "去领取", stays enabled, keeps the row open and a claim is sent at once;
                    // with the lucky-money flag at 1 it reads "已领取", is disabled and the row
                    // collapses.
                    if (tut.getEveryShareCommon() == 1 && tut.getEveryShareHigh() == 1 && tut.getEveryShowMoney() == 1) {
                        btn_share.setEnabled(tut.getEveryLuckyMoney() == 0);
                        btn_share.setText(tut.getEveryLuckyMoney() == 0 ? "去领取" : "已领取");
                        ivLuckmoney.setEnabled(tut.getEveryLuckyMoney() == 0);
                        // The red-packet image and the button send the same LUCKYMONEY finish
                        // request; getBEAllLoginCompos keeps the whole BaseEntity so showHongBao
                        // can read the coin amount from its data.
                        ivLuckmoney.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KumaHttp.getService()
                                        .taskFinishTask("LUCKYMONEY")
                                        .compose(RxCompos.getBEAllLoginCompos())
                                        .subscribe(new ProgressObserver<BaseEntity<Long>>(mContext) {
                                            @Override
                                            public void onNext(BaseEntity<Long> longBaseEntity) {
                                                showHongBao(longBaseEntity);
                                            }
                                        });
                            }
                        });
                        btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KumaHttp.getService()
                                        .taskFinishTask("LUCKYMONEY")
                                        .compose(RxCompos.getBEAllLoginCompos())
                                        .subscribe(new ProgressObserver<BaseEntity<Long>>(mContext) {
                                            @Override
                                            public void onNext(BaseEntity<Long> longBaseEntity) {
                                                showHongBao(longBaseEntity);
                                            }
                                        });
                            }
                        });
                        // All daily tasks done and the lucky money not yet claimed: claim it right away
                        if (tut.getEveryLuckyMoney() == 0) {
                            KumaHttp.getService()
                                    .taskFinishTask("LUCKYMONEY")
                                    .compose(RxCompos.getBEAllLoginCompos())
                                    .subscribe(new ProgressObserver<BaseEntity<Long>>(mContext) {
                                        @Override
                                        public void onNext(BaseEntity<Long> longBaseEntity) {
                                            showHongBao(longBaseEntity);
                                        }
                                    });
                        }
                    } else {
                        // While the daily tasks are unfinished the button stays enabled, so this
                        // row stays expanded, but both the button and the image only show a toast
                        // asking the user to finish the daily tasks.
                        btn_share.setEnabled(true);
                        btn_share.setText("去领取");
                        btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KumaToast.show(mContext, "必须要完成日常任务才可拆红包哦！");
                            }
                        });
                        ivLuckmoney.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KumaToast.show(mContext, "必须要完成日常任务才可拆红包哦！");
                            }
                        });
                    }
                    // The hint text and its colour depend only on the lucky-money flag, whichever
                    // branch above was taken.
                    tvLuckmoneyHint.setText(tut.getEveryLuckyMoney() == 0 ? "今日完成即可领取幸运红包" : "今日已领取幸运红包，再接再厉");
                    tvLuckmoneyHint.setTextColor(tut.getEveryLuckyMoney() == 0 ? getResources().getColor(R.color.mission_luckmoney_textcolor_normal) : getResources().getColor(R.color.mission_luckmoney_textcolor_alreadyget));
                    break;
                case 7:
                    // The reading reward has no completion flag, so its button is always enabled
                    // and its row always expanded.
                    setBtnEnable(btn_share, true);
                    btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.openClearTask(mContext, MainActivity.MODE_NORMAL);
                        }
                    });
                    break;
            }
            if (btn_share.isEnabled()) {
                el.show();
            } else {
                el.hide();
            }
        }
    }

    /**
     * Only the sign button is bound here, so the switch has one case.
     */
    @OnClick(R.id.btn_sign)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sign:
                fetchSign();
                break;
        }
    }

    /**
     * Signs in and then reloads the task state. The sign response keeps its BaseEntity so map can
     * show a CoinDialog with the coins in its data, then passes it on unchanged. observeOn moves
     * the following flatMap to an IO thread, where it requests the user's tasks; getBELoginCompos
     * then unwraps that result for onNext, which reruns handleData.
     */
    private void fetchSign() {
        KumaHttp.getService().taskSign()
        .compose(RxCompos.getBEAllLoginCompos())
        .map(new Function<BaseEntity<Long>, BaseEntity<Long>>() {
            @Override
            public BaseEntity<Long> apply(BaseEntity<Long> longBaseEntity) throws Exception {
                new CoinDialog(mContext, longBaseEntity.getData()).show();
                return longBaseEntity;
            }
        })
        .observeOn(Schedulers.io())
        .flatMap(new Function<BaseEntity, ObservableSource<BaseEntity<TaskUserTasks>>>() {
            @Override
            public ObservableSource<BaseEntity<TaskUserTasks>> apply(BaseEntity baseEntity) throws Exception {
                return KumaHttp.getService().taskUserTasks();
            }
        })
        .compose(RxCompos.getBELoginCompos())
        .subscribe(new ProgressObserver<TaskUserTasks>(mContext) {
            @Override
            public void onNext(TaskUserTasks taskUserTasks) {
                handleData(taskUserTasks);
            }

            @Override
            public void onErrorApi(BaseEntity be) {
                super.onErrorApi(be);
                // An API error with code "2005" disables the sign button and shows the
                // come-back-tomorrow text instead of leaving it enabled.
                if ("2005".equals(be.getCode())) {
                    btnSign.setEnabled(false);
                    btnSign.setText("明日签到获取金币");
                }
            }
        });
    }

    /**
     * Applies one task-state snapshot to the whole screen: noviceStatus 1 hides the novice
     * section, the sign count fills the day strip and label, and initMission redraws the task
     * rows.
     */
    private void handleData(TaskUserTasks taskUserTasks) {
        if (taskUserTasks.getNoviceStatus() == 1) {
            llNew.setVisibility(View.GONE);
        } else {
            llNew.setVisibility(View.VISIBLE);
        }
        initMission(taskUserTasks);
        tvDay.setText(taskUserTasks.getSignTimes() + "天");

        // Falls through on purpose: mark every signed day up to the sign count
        switch (taskUserTasks.getSignTimes()) {
            default:
            case 7:
                ivDay7.setSelected(true);
            case 6:
                ivDay6.setSelected(true);
            case 5:
                ivDay5.setSelected(true);
            case 4:
                ivDay4.setSelected(true);
            case 3:
                ivDay3.setSelected(true);
            case 2:
                ivDay2.setSelected(true);
            case 1:
                ivDay1.setSelected(true);
            case 0:
                break;
        }

        // signStatus 0 means not yet signed today: the button is enabled with empty text and
        // fetchSign is called straight away. signStatus 1 disables it and shows the server's
        // signInfo text.
        btnSign.setEnabled(taskUserTasks.getSignStatus() == 0);
        if (taskUserTasks.getSignStatus() == 1) {
            btnSign.setText(taskUserTasks.getSignInfo());
        } else {
            btnSign.setText("");
        }
        if (taskUserTasks.getSignStatus() == 0) {
            fetchSign();
        }
    }

    @BindView(R.id.tv_luckmoney_hint)
    TextView tvLuckmoneyHint;

    /**
     * Subscribed under the tag that showHongBao posts with, so every lucky-money claim made here
     * ends up calling the helper's loadMore, which reads from the data model set up in init.
     */
    @Subscriber(tag = "ON_FINISHMISSION")
    private void onFinishMission(EventBean eb) {
        refreshHelper.loadMore();
    }

    /**
     * Keeps the enabled state and label in step: enabled reads "去完成", disabled reads "已完成".
     * initMission relies on this enabled state to decide whether a row is shown.
     */
    private void setBtnEnable(Button btn, boolean isEnable) {
        btn.setEnabled(isEnable);
        btn.setText(isEnable ? "去完成" : "已完成");
    }

    /**
     * Turns the claimed amount into a whole coin count through a double and a cast back to long,
     * shows the red-packet dialog with that count and sends the user to GetMoneyActivity from its
     * button.
     */
    private void showHongBao(BaseEntity<Long> longBaseEntity) {
        double number = Double.valueOf(longBaseEntity.getData());
        long coin = (long) number;
        NewHongBaoDialog dialog = new NewHongBaoDialog(mContext,coin);
        dialog.setOnClickGetMoneyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMoneyActivity.open(mContext);
            }
        });
        dialog.show();
        // Posted right after the dialog opens, so the task state is reloaded through
        // onFinishMission while the dialog is still on screen.
        EventBus.getDefault().post(new EventBean("MissionActivity"), "ON_FINISHMISSION");
    }

}
