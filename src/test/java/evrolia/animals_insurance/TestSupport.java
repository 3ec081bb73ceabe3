/*
 * Helpers for Robolectric tests. They log in through MainActivity as a user would and play the
 * location service and the camera by calling InsActivity's callbacks. They also pick spinner items
 * and poll the main looper until an asynchronous answer arrives.
 */
package evrolia.animals_insurance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: logs in from MainActivity and waits for the service. */
class TestSupport {

    /**
     * Written into Settings.Secure before login, so MainActivity stores it as the device id and
     * tests can compare it.
     */
    static final String DEVICE_ID = "9f3c2a7b41d05e68";

    /** Logs userId in on MainActivity and opens the InsActivity that it starts. */
    static InsActivity login(String userId) {
        return loginController(userId).get();
    }

    static ActivityController<InsActivity> loginController(String userId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // It must be stored before the click, because the click handler reads ANDROID_ID.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        main.userId_et.setText(userId);
        main.findViewById(R.id.login_btn).performClick();
        // The InsActivity is built from the exact intent MainActivity started, and setup takes it
        // through create, start and resume.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(InsActivity.class, started).setup();
    }

    /** Runs the main looper, layout passes included. */
    static void settle() {
        // Advancing the main looper clock by 100 ms runs everything posted and due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the service call run until condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of settle plus a 20 ms sleep, so at least ten seconds of sleeping
        // before the test fails; the sleeps give the background request and the HTTP server real
        // time.
        for (int i = 0; i < 500; i++) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no answer from the service");
    }

    /** Waits for a message dialog other than previous and returns it. */
    static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // Comparing with previous lets a caller wait for a second dialog while the first is still
        // the latest one.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    /** Plays the fused location provider: delivers a fix. */
    static void deliverFix(InsActivity ins) {
        Location fix = new Location("fused");
        fix.setLatitude(14.4426);
        fix.setLongitude(79.9865);
        ins.onLocationChanged(fix);
    }

    /** Plays the camera app: answers the request that ins started last with picture. */
    static Intent answerCamera(InsActivity ins, Bitmap picture) {
        Intent request = shadowOf(ins).getNextStartedActivity();
        // The bitmap goes in the data extra of a RESULT_OK reply to that same request.
        shadowOf(ins).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return request;
    }

    /** Takes a photo with photoView once a fix is there. */
    static void takePhoto(InsActivity ins, View photoView) {
        // The fix comes first because photo taps before a fix start no camera.
        deliverFix(ins);
        photoView.performClick();
        answerCamera(ins, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_textView)).getText().toString();
    }

    static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                // settle runs the selection callback, so whatever reacts to the choice, such as
                // the breed list, is done before the caller goes on.
                spinner.setSelection(i, false);
                settle();
                return;
            }
        }
        fail(item + " not in " + items(spinner));
    }

    static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }
}
