/*
 * Sends a battery broadcast built from system properties and launches MainActivity with the
 * package's launch intent. It then fixes the window at 480 by 800 pixels, prints the action bar
 * title and each visible non-empty text, and draws the window into a PNG. Native graphics mode
 * makes that draw produce real pixels.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (the host here): sends the sticky battery broadcast, opens
 * MainActivity as the launcher would, prints the texts on screen and writes
 * target/screenshots/main.png. Run: mvn test -Dtest=StartApp -Dlevel=45 -Dplugged=0
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Integer.getInteger reads the -D property of that name and falls back to the given
        // default when it is missing or not an integer.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 45));
        // Scale 100 makes the level a percent.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0));
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4100));
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 305));
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // Sticky, and sent before the activity starts, so a receiver registered later for
        // ACTION_BATTERY_CHANGED still gets this intent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // Exact specs force the size, so the layout, the bitmap below and the written file all
        // measure 480 by 800.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        printTexts(root);

        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // White under the drawing keeps transparent areas white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/screenshots/main.png");
        // Creates target/screenshots relative to the working directory when it does not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Stops at any view that is not VISIBLE, so a hidden or gone group hides its whole
        // subtree. Visible groups are walked depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
