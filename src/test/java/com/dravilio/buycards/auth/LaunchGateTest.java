/*
 * Checks SplashActivity_Run, the launch gate, against the stub backend. With no token it opens the
 * intro. With one it routes by the server's user status: it caches the profile and sections for an
 * active user and clears the session when the token is refused. Changing server.data.app before
 * launch drives the dialogs: a newer latest version asks optionally, a raised minimum forces the
 * update, and maintenance blocks the app.
 */
package com.dravilio.buycards.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchGateTest extends AppTest {

    private SplashActivity_Run launch() {
        return Robolectric.buildActivity(SplashActivity_Run.class).setup().get();
    }

    /**
     * Runs the looper until the gate records an activity start and returns that intent, failing
     * after the await limit.
     */
    private Intent awaitNext(SplashActivity_Run activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Robolectric keeps the last dialog shown, so this waits until the gate has put one up.
     */
    private Dialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsWithItsLayoutShown() {
        SplashActivity_Run activity = launch();
        assertNotNull(activity.findViewById(R.id.splash_layout_run));
        assertNotNull(activity.findViewById(R.id.progressBar));
    }

    @Test
    public void withoutTokenOpensTheIntro() throws Exception {
        assertEquals(SplashActivity.class.getName(), awaitNext(launch()).getComponent().getClassName());
    }

    @Test
    public void activeUserCachesProfileAndSectionsThenOpensMainAfterTheMinimumDelay() throws Exception {
        signIn("07700000001");
        SplashActivity_Run activity = launch();
        await(() -> prefs().contains("main_cards_data"));
        // The cache is written before the gate moves on, so for a moment the data is there and no
        // activity has started.
        assertNull(shadowOf(activity).getNextStartedActivity()); // not before MIN_DELAY
        assertEquals(MainActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
        assertTrue(prefs().getString("user_profile", "").contains("\"status\":1"));
        assertTrue(prefs().getString("main_cards_data", "").contains("آسيا سيل"));
    }

    @Test
    public void pendingUserWaitsForActivation() throws Exception {
        signIn("07700000002");
        assertEquals(ActivationWaitActivity.class.getName(), awaitNext(launch()).getComponent().getClassName());
    }

    @Test
    public void unknownTokenClearsTheSessionAndOpensLogin() throws Exception {
        // The server has no "expired" token, so the gate must drop both saved entries and send the
        // user to login.
        prefs().edit().putString("token", "expired").putString("user_profile", "{}").commit();
        assertEquals(LoginActivity.class.getName(), awaitNext(launch()).getComponent().getClassName());
        assertNull(prefs().getString("token", null));
        assertNull(prefs().getString("user_profile", null));
    }

    @Test
    public void optionalUpdateCanBePutOff() throws Exception {
        // Only the latest version is raised, which leaves the update optional.
        server.data.app.latest_version = "1.1";
        SplashActivity_Run activity = launch();
        Dialog dialog = awaitDialog();
        assertEquals("تحديث جديد متوفر", ((TextView) dialog.findViewById(R.id.txtUpdateTitle)).getText().toString());
        // The optional dialog reuses the close button's id with a "not now" label.
        TextView later = dialog.findViewById(R.id.btnCloseApp);
        assertEquals("ليس الآن", later.getText().toString());
        later.performClick();
        assertEquals(SplashActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
    }

    @Test
    public void backOnTheOptionalUpdateAlsoPutsItOff() throws Exception {
        server.data.app.latest_version = "1.1";
        SplashActivity_Run activity = launch();
        // Cancelling stands for Back on the dialog and must lead on just as the button does.
        awaitDialog().cancel();
        assertEquals(SplashActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
    }

    @Test
    public void anUpdateWithoutALinkCannotBeOpened() throws Exception {
        server.data.app.latest_version = "1.1";
        server.data.app.update_url = "";
        // With activity checks on, Robolectric throws when no activity can handle a started
        // intent. The empty link's failure therefore reaches the gate's toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        awaitDialog().findViewById(R.id.btnDirectLink).performClick();
        assertEquals("تعذر فتح رابط التحديث", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateClosesTheApp() throws Exception {
        server.data.app.min_version = "1.1";
        // Raising the minimum as well turns the same prompt into a forced update.
        server.data.app.latest_version = "1.1";
        SplashActivity_Run activity = launch();
        Dialog dialog = awaitDialog();
        assertEquals("تحديث إجباري", ((TextView) dialog.findViewById(R.id.txtUpdateTitle)).getText().toString());
        // The dialog alone does not close the gate; only its button does, and no next screen
        // follows.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.btnCloseApp).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void maintenanceHidesTheUpdateButtonsAndCloses() throws Exception {
        server.data.app.maintenance = true;
        SplashActivity_Run activity = launch();
        Dialog dialog = awaitDialog();
        assertEquals("وضع الصيانة", ((TextView) dialog.findViewById(R.id.txtUpdateTitle)).getText().toString());
        // In maintenance the store button is hidden, leaving the close button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnGooglePlay).getVisibility());
        dialog.findViewById(R.id.btnCloseApp).performClick();
        assertTrue(activity.isFinishing());
    }
}
