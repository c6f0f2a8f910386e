package com.zenlavex.xmes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, run by the README's start command: the launcher starts Home through its
 * MAIN/LAUNCHER entry, on a phone with one Google account and the stand-in server on this machine;
 * then it prints what the first screen shows.
 */
public class StartHome extends AppTestCase {

    @Test
    public void start() throws Exception {
        addGoogleAccount(ACCOUNT);
        Activity activity = Robolectric.buildActivity(Home.class, launcherIntent(Home.class))
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.loginview).isShown()
                || screen.findViewById(R.id.errormessageWindow).isShown());
        System.out.println("== Home ==");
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
