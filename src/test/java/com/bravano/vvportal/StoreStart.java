/*
 * Can run as a plain program: main turns off preinstrumented jars and hands the class to
 * JUnitCore. The test runs three seconds of store start-up, then prints each visible view with its
 * resource name and text as an indented tree. It then draws the decor view into a bitmap and
 * writes it as a PNG.
 */
package com.bravano.vvportal;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the store under Robolectric, prints its visible view tree and saves target/store.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreStart extends StoreTestBase {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore.main(StoreStart.class.getName());
    }

    @Test
    public void start() throws Exception {
        View root = launch().getWindow().getDecorView();
        long end = System.currentTimeMillis() + 3000;
        // Polls until three real seconds have passed, idling the main looper all the while. This
        // stays under waitFor's 10-second limit.
        waitFor(() -> System.currentTimeMillis() > end);
        print(root, "");
        // Uses the laid-out size; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/store.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids above 0xFFFFFF, which are resource ids, are looked up by name. NO_ID (-1) and
        // small generated ids are skipped.
        String id = v.getId() > 0xFFFFFF ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
