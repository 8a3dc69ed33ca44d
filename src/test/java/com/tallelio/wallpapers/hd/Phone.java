package com.tallelio.wallpapers.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the part of the phone for the start command and the tests: starts the activities that the
 * app asks for, in a back stack, and runs the main looper while the app's background work goes on.
 */
public final class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the activity that the manifest marks as the launcher. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /** Starts the activity that the intent names, over the current one. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                top().pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controller.create();
            if (controller.get().isFinishing()) {
                // Android neither starts nor shows an activity that finished itself in onCreate.
                controller.destroy();
                if (!stack.isEmpty()) {
                    top().resume();
                }
                return controller.get();
            }
            stack.add(controller);
            controller.start().postCreate(null).resume().visible();
            if (stack.size() > 1) {
                stack.get(stack.size() - 2).stop();
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on screen. */
    public Activity current() {
        return top().get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Runs the main looper, starts what the app asks for and drops what it finishes, for up to
     * maxMillis, until nothing has changed for quietMillis.
     */
    public Activity settle(long maxMillis, long quietMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                sleep(20);
            }
        }
        return current();
    }

    /** Runs the main looper until the activity on screen is of the given type, for up to maxMillis. */
    public <T extends Activity> T waitFor(Class<T> type, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while ((stack.isEmpty() || !type.isInstance(current())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                sleep(20);
            }
        }
        return type.cast(current());
    }

    private boolean step() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
            return true;
        }
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    controller.pause();
                    top().restart().resume();
                }
                controller.stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts that the screen shows, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
