/*
 * Registers the screen with the default EventBus after base setup and unregisters it before base
 * teardown. As a result, its subscriber methods only run while the activity exists.
 */
package com.valtalia.weearn.app;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.simple.eventbus.EventBus;

/**
 * A screen that receives EventBus events while it lives.
 */
public class EventActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
