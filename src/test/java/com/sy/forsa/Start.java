/*
 * Walks the app one screen at a time, starting from LoadingActivity. Each activity is launched and
 * given up to five seconds to start its successor. It is then shown, with its texts printed and
 * its window drawn to a PNG. The intent it started, if there is one, is launched next. The walk
 * ends at the first screen that starts nothing within its wait; server, launch, waitFor and texts
 * come from AppTestBase.
 */
package com.sy.forsa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sy.forsa.activities.LoadingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app as its host would, from the manifest's launcher activity,
 * following each activity it starts; prints each screen and writes it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("Replacement server: " + server.baseUrl());
        Activity activity = launch(LoadingActivity.class, null);
        for (int screen = 1; ; screen++) {
            Activity current = activity;
            // The deadline makes the wait condition true after five seconds even when no activity
            // is started, so a final screen still reaches show.
            long end = System.currentTimeMillis() + 5000;
            waitFor("the screen to settle", () ->
                    shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            show(screen, current);
            // Unlike the peek in the wait, getNextStartedActivity takes the intent off
            // Robolectric's queue; null means this screen started nothing, which ends the walk.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                return;
            }
            activity = launch(activityClass(next), next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's explicit component, so the intent must name one; a
            // class that cannot be loaded becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(int screen, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Names look like 1-LoadingActivity, numbering screens in the order they were visited.
        String name = screen + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + "\n" + texts(root));
        // A view that has not been laid out can report 0 by 0, and Bitmap.createBitmap rejects
        // zero sizes, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; a later run with the same screen name overwrites
        // the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ")");
    }
}
