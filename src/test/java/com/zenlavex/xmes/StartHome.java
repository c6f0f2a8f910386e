package com.zenlavex.xmes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, run by the README's start command: the launch intent of the manifest's
 * MAIN/LAUNCHER entry starts its activity, on a phone with one Google account and the stand-in
 * server on this machine; then it prints what the first screen shows.
 */
public class StartHome extends AppTestCase {

    @Test
    public void start() throws Exception {
        addGoogleAccount(ACCOUNT);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.loginview).isShown()
                || screen.findViewById(R.id.errormessageWindow).isShown());
        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(screen);
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.isShown()) {
            String text = ((TextView) view).getText().toString();
            if (view instanceof Button) {
                System.out.println("[" + text + "]");
            } else if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
    }
}
