/*
 * Runs the app the way a launcher would: it resolves the manifest's MAIN/LAUNCHER activity and
 * launches it by class name. It keeps following each activity that is started until none appears
 * within eight seconds, then prints the path taken and saves a screenshot of the last screen.
 */
package com.valvitor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;

import java.util.List;

/**
 * The README's start command (not part of the test run): launches the manifest's MAIN/LAUNCHER activity against the
 * stand-ins, follows each redirect until the app rests, prints the screen reached and saves its screenshot under
 * target/screens/.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; an app with no launcher activity makes get(0) throw.
        String launcher = found.get(0).activityInfo.name;
        System.out.println("Launcher: " + launcher);
        // Naming the class makes the intent explicit, so follow and launch can rebuild the
        // activity from it.
        main.setClassName(app, launcher);
        @SuppressWarnings("unchecked")
        Activity screen = launch((Class<? extends Activity>) Class.forName(launcher), main);
        // The loop stops at the first screen that starts nothing within 8 s.
        for (Activity next; (next = follow(screen, 8000)) != null; ) {
            System.out.println("  -> " + next.getClass().getName());
            screen = next;
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Screenshot: " + screenshot(screen, "start").getAbsolutePath());
    }
}
