/*
 * Reaches the start screen through the package manager's launch intent and waits until the
 * server's answer has shown the MessageDialog. Then, for the main window and for the dialog's
 * window, it prints the visible texts and renders a PNG. NATIVE graphics mode makes draw produce
 * real pixels.
 */
package com.valtalia.weearn;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtalia.weearn.activity.MainActivity;
import com.valtalia.weearn.popupwindow.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README): the replacement server runs, a user of its seed data is logged
 * in, and the launcher activity starts as Android starts it. Prints the texts that the screen
 * shows and saves screenshots under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The token system property overrides the seed user token-reader when it is set.
        login(System.getProperty("token", "token-reader"));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final MainActivity activity = launch(MainActivity.class, launcher);
        // Fails after waitFor's roughly five seconds if no MessageDialog appears.
        waitFor(() -> shownDialog(MessageDialog.class) != null);
        File dir = new File("target/start");
        // mkdirs also creates target when it is missing, and its result is ignored when the
        // directory already exists.
        dir.mkdirs();
        System.out.println("Main screen:");
        save(activity.getWindow().getDecorView(), new File(dir, "main.png"));
        Dialog dialog = shownDialog(MessageDialog.class);
        System.out.println("Dialog:");
        save(dialog.getWindow().getDecorView(), new File(dir, "dialog.png"));
    }

    private static void save(View root, File png) throws Exception {
        printTexts(root);
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect is false for a view with no area on screen, which prunes hidden or
        // clipped subtrees together with their children.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped so that only labels with content are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
