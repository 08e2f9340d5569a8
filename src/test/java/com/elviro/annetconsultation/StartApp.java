/*
 * Runs the app end to end under Robolectric with native graphics. It starts the server through
 * AppTestSupport.server(), submits LoginActivity's form, and then builds whichever activity the
 * login started, read from the started Intent rather than fixed. That screen's window is laid out
 * at 1080×1920. The text of each visible, non-empty TextView is printed depth-first, and the same
 * view tree is rendered into a PNG file.
 */
package com.elviro.annetconsultation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (`mvn -q test -Pstart`): the server stand-in, then LoginActivity; logs in as a
 * seeded user, prints the texts MainActivity shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("annet123");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login screen finishes, which happens only after the server's reply, so
        // the started Intent exists.
        AppTestSupport.waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        // The class named by the Intent's component is loaded and narrowed with asSubclass, which
        // throws ClassCastException for a non-Activity target. Passing the same Intent gives the
        // activity the extras the login set.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        View root = main.getWindow().getDecorView();
        // Explicit measure and layout with EXACTLY specs give every view a size matching the
        // 1080×1920 bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE this draws real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE prunes its whole subtree, so texts inside hidden containers
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, so texts print in layout order, top containers
        // first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
