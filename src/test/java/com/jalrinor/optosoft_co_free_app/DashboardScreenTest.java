/*
 * Robolectric tests for the dashboard screen. Each test starts with the two customers seeded
 * before it. Some tests start the screen through the launcher intent and others start it directly,
 * then check the customer list, the search box, the exit dialog on back, and the rate-app dialog
 * with its store links. Dialogs are reached through ShadowDialog.getLatestDialog and started
 * intents through shadowOf(activity), so each check reads the newest dialog or intent.
 */
package com.jalrinor.optosoft_co_free_app;

import static com.jalrinor.optosoft_co_free_app.Screens.db;
import static com.jalrinor.optosoft_co_free_app.Screens.list;
import static com.jalrinor.optosoft_co_free_app.Screens.row;
import static com.jalrinor.optosoft_co_free_app.Screens.start;
import static com.jalrinor.optosoft_co_free_app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.jalrinor.optosoft_co_free_app.activity.DashboardScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DashboardScreenTest {
    /**
     * Ann and Bob are inserted in that order before every test, and the tests expect them to show
     * as rows 0 and 1. Ann can be found by last name or email, and Bob by a phone prefix.
     */
    @Before
    public void seed() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        db().insertData("9123456780", "Bob", "Ray", "bob@shop.in");
    }

    /** Starts the activity that the packed manifest names MAIN/LAUNCHER, as the launcher does. */
    static Activity launch() throws Exception {
        // Limiting the intent to the app's own package makes resolveActivity return this app's
        // MAIN/LAUNCHER entry and not an entry from another package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass throws ClassCastException if the resolved name is not an Activity, so a wrong
        // manifest entry fails here and not later.
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return start(screen, main);
    }

    static int rows(Activity dashboard) {
        // Counts the adapter's items, not the child views that are laid out, so rows beyond the
        // visible area still count.
        return list(dashboard, R.id.customer_list).getAdapter().getItemCount();
    }

    @Test
    public void launcherListsStoredCustomers() throws Exception {
        Activity dashboard = launch();
        // Shows that the manifest's launcher entry is DashboardScreen itself.
        assertEquals(DashboardScreen.class, dashboard.getClass());
        assertEquals(2, rows(dashboard));
        // The list shows first and last name joined by two spaces, so "Ann" and "Lee" become "Ann
        // Lee".
        assertEquals("Ann  Lee", text(row(dashboard, R.id.customer_list, 0), R.id.tvCustomerName));
        assertEquals("9123456780", text(row(dashboard, R.id.customer_list, 1), R.id.tvCustomerMobile));
    }

    @Test
    public void searchNarrowsByNamePhoneOrEmailAndClearingRestores() throws Exception {
        DashboardScreen dashboard = start(DashboardScreen.class, new Intent());
        EditText search = dashboard.findViewById(R.id.edSearch);
        // The stored last name is "Lee", so the upper-case "LEE" only matches if the search
        // ignores case.
        search.setText("LEE");
        // Checks the count and the first row together, so a list that still holds one stale row
        // does not pass.
        Screens.await(() -> rows(dashboard) == 1 && firstName(dashboard).equals("Ann  Lee"));
        // The leading space must not stop " 9123" from matching Bob's number, 9123456780.
        search.setText(" 9123");
        Screens.await(() -> rows(dashboard) == 1 && firstName(dashboard).equals("Bob  Ray"));
        search.setText("ann@example");
        Screens.await(() -> rows(dashboard) == 1 && firstName(dashboard).equals("Ann  Lee"));
        // An empty query must bring back both seeded customers.
        search.setText("");
        Screens.await(() -> rows(dashboard) == 2);
    }

    static String firstName(Activity dashboard) {
        return text(row(dashboard, R.id.customer_list, 0), R.id.tvCustomerName);
    }

    @Test
    public void backAsksBeforeExit() {
        DashboardScreen dashboard = start(DashboardScreen.class, new Intent());
        // Back does not close the screen at once. It opens a confirm dialog first.
        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // CardView reads app:cardCornerRadius only when androidx.cardview.R holds the table's ids.
        float density = dashboard.getResources().getDisplayMetrics().density;
        // The yes card's radius is 8dp turned into pixels. At density 2 that is 16, within 0.01.
        assertEquals(8 * density, ((CardView) exit.findViewById(R.id.card_yes)).getRadius(), 0.01);
        // "No" closes the dialog and leaves the activity running.
        exit.findViewById(R.id.card_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        // Each back press builds a new dialog, so the latest one is fetched again before tapping
        // yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_yes).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void rateAppOpensTheStoreListing() {
        DashboardScreen dashboard = start(DashboardScreen.class, new Intent());
        shadowOf(dashboard).clickMenuItem(R.id.action_rate_app);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.nothanks).performClick();
        assertFalse(rate.isShowing());
        // Declining the rating starts no activity at all.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        shadowOf(dashboard).clickMenuItem(R.id.action_rate_app);
        ShadowDialog.getLatestDialog().findViewById(R.id.oksure).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first choice is a market: URI that carries the app's package id.
        assertEquals(Uri.parse("market://details?id=com.jalrinor.optosoft_co_free_app"), store.getData());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void rateAppFallsBackToTheWebListingWithoutAStore() {
        // Only the https listing gets a resolving activity here. With checkActivities(true),
        // starting an intent that nothing resolves fails, so the market link cannot be opened and
        // the screen has to fall back to the web listing.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.jalrinor.optosoft_co_free_app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        pm.addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DashboardScreen dashboard = start(DashboardScreen.class, new Intent());
        shadowOf(dashboard).clickMenuItem(R.id.action_rate_app);
        ShadowDialog.getLatestDialog().findViewById(R.id.oksure).performClick();
        assertEquals(web.getData(), shadowOf(dashboard).getNextStartedActivity().getData());
    }
}
