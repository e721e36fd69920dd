package com.telsatix.jusheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.StandIns;

/**
 * The start command (README): runs the app in its host, Robolectric, against the API and IM server
 * stand-ins started in-process on free ports (the app's settings point at them). Boots TSApplication
 * from the manifest, launches the launcher activity, lets the main looper run the app's own delays, opens
 * each activity the app starts, prints it, and writes a PNG of the screen it ends on to
 * target/start-screen.png. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns.start();
        System.out.println("[start] API stand-in " + StandIns.api.baseUrl() + ", IM stand-in 127.0.0.1:" + StandIns.im.getPort());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        app.registerActivityLifecycleCallbacks(new Printer());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        Activity current = open(Class.forName(found.get(0).activityInfo.name), launcher);
        for (int i = 0; i < 20; i++) {
            Intent next = null;
            for (int t = 0; t < 10 && next == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) break;
            current = open(Class.forName(next.getComponent().getClassName()), next);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = new File("target/start-screen.png");
        writeScreen(current, png);
        System.out.println("[start] screen written to " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> type, Intent intent) {
        return Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
    }

    private static void writeScreen(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        layout(root, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            canvas.drawColor(0x75000000);
            View dialogRoot = dialog.getWindow().getDecorView();
            int w = Math.min(width - 96, dialogRoot.getWidth() > 0 ? dialogRoot.getWidth() : width - 96);
            layout(dialogRoot, w, 0);
            canvas.save();
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static final class Printer implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity a, Bundle b) { System.out.println("[start] activity " + a.getClass().getName()); }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }
}
