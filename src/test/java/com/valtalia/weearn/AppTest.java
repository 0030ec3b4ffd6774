/*
 * Base class for the Robolectric tests. Before each test it starts ReplacementServer on the port
 * parsed from server_url. After each test it idles the looper, tears down every activity built
 * through controller and stops the server. The helpers build activities fully set up and focused,
 * start the screen that a caller's intent named, poll for answers that arrive asynchronously, and
 * find showing dialogs. Build activities through controller, launch, open or launchStarted so that
 * the teardown reaches them.
 */
package com.valtalia.weearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.valtalia.weearn.utils.SPUtils;
import com.valtalia.weearn.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

/**
 * Runs the replacement server on the port of the app's server_url for each test, and closes the
 * screens that the test started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * It is protected so that a test can stop it and call startServer again to simulate an outage.
     */
    protected ReplacementServer mServer;
    /**
     * These are the controllers built in the current test, destroyed in order in stopServer.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // Uri.getPort returns -1 when server_url has no explicit port.
        mServer = ReplacementServer.start(Uri.parse(url).getPort());
    }

    @After
    public void stopServer() {
        // Lets ButterKnife's click debounce, which is static, re-enable clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : mControllers) {
            // Walking each activity through pause, stop and destroy makes its teardown callbacks
            // run before the next test starts.
            controller.pause().stop().destroy();
        }
        mServer.stop();
    }

    /** Saves the token as the app's sign-in would. */
    protected static void login(String token) {
        SPUtils.saveString(UserUtils.KEY_TOKEN, token);
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; windowFocusChanged(true) then
        // reports focus as a shown window would get.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        mControllers.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Starts the screen that the public open call asks Android for, as another screen calls it. */
    protected <T extends Activity> T open(Consumer<Context> openCall, Class<T> type) {
        // A bare Activity serves as the caller. Robolectric records its startActivity call instead
        // of performing it, and launchStarted then picks that call up.
        Activity caller = Robolectric.setupActivity(Activity.class);
        openCall.accept(caller);
        return launchStarted(caller, type);
    }

    /** Starts the screen that the activity asked Android for last. */
    protected <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the recorded queue, so each start is
        // consumed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds with a 10 ms sleep each, about five seconds plus idle time, before
        // the test fails.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before the check so callbacks posted from server threads run
            // first, which means a condition that is always true just idles once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        // The shadow lists every dialog that was shown, so isShowing filters out dismissed ones.
        // The first match is returned, or null when there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }
}
