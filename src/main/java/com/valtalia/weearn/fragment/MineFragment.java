/*
 * Page for the main pager that shows its label. When a login token is stored, it also loads the
 * user/mineIndex data each time its view is built. A successful load posts the result to the main
 * screen over EventBus, and ProgressObserver toasts any failure. Without a token, no request is
 * made.
 */
package com.valtalia.weearn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtalia.weearn.R;
import com.valtalia.weearn.bean.user.MineIndex;
import com.valtalia.weearn.entity.EventBean;
import com.valtalia.weearn.http.KumaHttp;
import com.valtalia.weearn.http.observer.ProgressObserver;
import com.valtalia.weearn.http.utils.RxCompos;
import com.valtalia.weearn.utils.UserUtils;

import org.simple.eventbus.EventBus;

/**
 * The 我的 page belongs to the rest of a larger program: a plain page that loads the mine index
 * and tells the main screen whether its tab shows the message dot.
 */
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = (TextView) inflater.inflate(R.layout.fragment_page, container, false);
        page.setText("我的");
        if (UserUtils.isLogin()) {
            KumaHttp.getService().userMineIndex()
                    .compose(RxCompos.<MineIndex>getBELoginCompos())
                    .subscribe(new ProgressObserver<MineIndex>(getActivity(), false) {
                        @Override
                        public void onNext(MineIndex mineIndex) {
                            // Posts code 10 with the MineIndex as body, tagged "MainActivity", so
                            // only subscribers registered under that tag receive it.
                            EventBus.getDefault().post(new EventBean(10, "MineFragment", mineIndex), "MainActivity");
                        }
                    });
        }
        return page;
    }
}
