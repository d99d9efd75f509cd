/*
 * Runs under Robolectric with native graphics, so the saved PNG holds drawn pixels; follow opens
 * each activity the start chain launches before the texts are read from the last one.
 */
package com.talvarel.tuoficinaonline;

import android.app.Activity;
import android.content.Intent;

import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): starts the stand-in backend, launches LandingActivity as a device's launcher
 * would, lets the main looper settle, prints the texts on the screen and saves a PNG of it under target/.
 * Run with -Dtest=AppLauncher; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestApp.start();
        // An ACTION_MAIN intent with the launcher category, the shape a home screen sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume before follow settles the
        // looper.
        Activity screen = TestApp.follow(Robolectric.buildActivity(LandingActivity.class, intent).setup().get());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestApp.texts(screen)) {
            System.out.println("  " + text);
        }
        // Relative path, resolved against the working directory of the test run.
        File png = new File("target/screen.png");
        TestApp.png(screen, png);
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
