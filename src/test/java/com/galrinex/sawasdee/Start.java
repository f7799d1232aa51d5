/*
 * Builds MainActivity under Robolectric, prints the texts its decor view shows, then draws that
 * view into a bitmap of the same size and saves it as a PNG. The native graphics mode set on the
 * class is what makes the draw yield real pixels.
 */
package com.galrinex.sawasdee;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way this host (Robolectric) does: the backend replacement is up, the launcher
 * activity opens, its texts are printed and its screen is written to target/MainActivity.png.
 * Run it with: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // visible() attaches the window so the decor view gets laid out; without it the view's
        // size can be zero, and createBitmap throws on a zero width or height.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = main.getWindow().getDecorView();
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/MainActivity.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/MainActivity.png");
    }

    /**
     * Depth-first walk; a view that is not VISIBLE ends the walk there, so nothing inside a hidden
     * or gone parent prints, and an empty TextView shows its hint in brackets instead.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
