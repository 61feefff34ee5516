/*
 * Exercises the customer screens under Robolectric against the database that Screens exposes. The
 * tests cover adding with field checks, the offer of an already stored mobile, editing from the
 * list, the filter screen with its one-shot results, deletion behind a confirm dialog, the
 * WhatsApp link, the customer view and the edit-details screen with its prescriptions. The helpers
 * wrap Screens calls: dashboard starts the list, openFilter goes through the menu, rows and
 * customerRow read the RecyclerView, and prescription inserts a minimal row. The id assertions
 * expect customer ids to follow insertion order, starting at 1.
 */
package com.jalrinor.optosoft_co_free_app;

import static com.jalrinor.optosoft_co_free_app.Screens.click;
import static com.jalrinor.optosoft_co_free_app.Screens.db;
import static com.jalrinor.optosoft_co_free_app.Screens.list;
import static com.jalrinor.optosoft_co_free_app.Screens.next;
import static com.jalrinor.optosoft_co_free_app.Screens.resume;
import static com.jalrinor.optosoft_co_free_app.Screens.row;
import static com.jalrinor.optosoft_co_free_app.Screens.start;
import static com.jalrinor.optosoft_co_free_app.Screens.text;
import static com.jalrinor.optosoft_co_free_app.Screens.toast;
import static com.jalrinor.optosoft_co_free_app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.jalrinor.optosoft_co_free_app.activity.AddCustomer;
import com.jalrinor.optosoft_co_free_app.activity.AddPrescription;
import com.jalrinor.optosoft_co_free_app.activity.CustomerListFilter;
import com.jalrinor.optosoft_co_free_app.activity.DashboardScreen;
import com.jalrinor.optosoft_co_free_app.activity.EditCustomerlist;
import com.jalrinor.optosoft_co_free_app.activity.ViewCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    static DashboardScreen dashboard() {
        return start(DashboardScreen.class, new Intent());
    }

    static CustomerListFilter openFilter(DashboardScreen dashboard) {
        shadowOf(dashboard).clickMenuItem(R.id.action_filter);
        return next(dashboard, CustomerListFilter.class);
    }

    /**
     * Counts the adapter's items, which after a filter are only the matches.
     */
    static int rows(DashboardScreen dashboard) {
        return list(dashboard, R.id.customer_list).getAdapter().getItemCount();
    }

    static View customerRow(DashboardScreen dashboard, int position) {
        return row(dashboard, R.id.customer_list, position);
    }

    /**
     * Reads app string resources, so the expected toasts follow the resource text.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Inserts a prescription with only type, date, SPH -1.00 and doctor "Dr Rao" set, in the
     * argument order that AddPrescription's insertData call uses.
     */
    static void prescription(int customerId, String date) {
        db().insertData("Specacle Lens", date, customerId, "-1.00", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "Dr Rao", "", "", "", "", "");
    }

    /**
     * Checks that AddCustomer hands off to AddPrescription in add mode for the given customer and
     * closes itself.
     */
    static void opensPrescriptionFor(AddCustomer form, int customerId) {
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(AddPrescription.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("addprescription", false));
        assertEquals(customerId, opened.getIntExtra("customerid", 0));
        assertTrue(form.isFinishing());
    }

    @Test
    public void addCustomerChecksFieldsThenOpensPrescription() {
        db().insertData("9123456780", "Bob", "Ray", "");
        DashboardScreen dashboard = dashboard();
        click(dashboard, R.id.fabAddCustomer);
        AddCustomer form = next(dashboard, AddCustomer.class);
        // Each click shows only the first failing check, so the toasts follow the screen's order:
        // empty mobile, first name, last name, a 9-digit number, then email.
        click(form, R.id.btn_cust_dtl_next);
        assertEquals(string(R.string.mobile_empty), toast());
        type(form, R.id.cust_mobile, "987654321");
        click(form, R.id.btn_cust_dtl_next);
        assertEquals(string(R.string.fName_empty), toast());
        type(form, R.id.cust_first_name, "Ann");
        click(form, R.id.btn_cust_dtl_next);
        assertEquals(string(R.string.lName_empty), toast());
        type(form, R.id.cust_last_name, "Lee");
        click(form, R.id.btn_cust_dtl_next);
        assertEquals("Enter Valid Number", toast());
        type(form, R.id.cust_mobile, "9876543210");
        type(form, R.id.cust_email, "ann@");
        click(form, R.id.btn_cust_dtl_next);
        assertEquals("Enter valid EmialID", toast());
        type(form, R.id.cust_email, "ann@example.com");
        click(form, R.id.btn_cust_dtl_next);

        // The saved row is looked up by mobile; column 4 is the email and column 0 is the id
        // handed to the prescription screen.
        Cursor stored = db().getDataPhone("9876543210");
        assertTrue(stored.moveToFirst());
        assertEquals("ann@example.com", stored.getString(4));
        opensPrescriptionFor(form, stored.getInt(0));
    }

    @Test
    public void storedMobileOffersThatCustomer() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        DashboardScreen dashboard = dashboard();
        click(dashboard, R.id.fabAddCustomer);
        AddCustomer form = next(dashboard, AddCustomer.class);
        // Typing a stored mobile pops up a dialog with that customer's name and email, and tapping
        // its row fills the form.
        type(form, R.id.cust_mobile, "9876543210");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Ann Lee", text(offer.getWindow().getDecorView(), R.id.txt_Name));
        assertEquals("ann@example.com", text(offer.getWindow().getDecorView(), R.id.txt_Email));
        offer.findViewById(R.id.linearlayout).performClick();
        assertEquals("Ann", text(form, R.id.cust_first_name));
        assertEquals("Lee", text(form, R.id.cust_last_name));
        assertEquals("ann@example.com", text(form, R.id.cust_email));
    }

    @Test
    public void editButtonEditsTheCustomer() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        DashboardScreen dashboard = dashboard();
        // The row's ib_cart_remove button opens AddCustomer in edit mode.
        customerRow(dashboard, 0).findViewById(R.id.ib_cart_remove).performClick();
        AddCustomer form = next(dashboard, AddCustomer.class);
        assertEquals("Edit Customer", form.getSupportActionBar().getTitle());
        assertEquals("9876543210", text(form, R.id.cust_mobile));
        type(form, R.id.cust_first_name, "Anna");
        click(form, R.id.btn_cust_dtl_save);
        assertEquals("CustomerData Edited Successfully", toast());
        assertTrue(form.isFinishing());
        // Resuming by hand rebuilds the list; the row's name cell joins first and last name with
        // two spaces.
        resume(dashboard);
        assertEquals("Anna  Lee", text(customerRow(dashboard, 0), R.id.tvCustomerName));
    }

    @Test
    public void filterShowsMatchesWithTheirOwnIdsAndCancelRestores() {
        DashboardScreen dashboard = dashboard();
        CustomerListFilter filter = openFilter(dashboard);
        // Filtering with every field empty shows the empty toast and leaves the dashboard as it
        // was.
        click(filter, R.id.btnFilter);
        assertEquals(string(R.string.empty), toast());

        db().insertData("9000000001", "Ann", "Lee", "ann@example.com");
        db().insertData("9000000002", "Bob", "Ray", "");
        db().insertData("9000000003", "Ann", "Kay", "kay@example.com");
        filter = openFilter(dashboard);
        type(filter, R.id.etFirstName, "Ann");
        click(filter, R.id.btnFilter);
        assertTrue(filter.isFinishing());
        // Resuming makes DashboardScreen read the stored matches. The expected ids 1 and 3 show
        // that each match keeps its own id, not its position in the list.
        resume(dashboard);
        assertEquals(2, rows(dashboard));
        assertEquals("Ann  Lee", text(customerRow(dashboard, 0), R.id.tvCustomerName));
        assertEquals("Ann  Kay", text(customerRow(dashboard, 1), R.id.tvCustomerName));
        customerRow(dashboard, 0).findViewById(R.id.ib_cart_view).performClick();
        assertEquals(1, shadowOf(dashboard).getNextStartedActivity().getIntExtra("customerid", 0));
        customerRow(dashboard, 1).findViewById(R.id.ib_cart_view).performClick();
        assertEquals(3, shadowOf(dashboard).getNextStartedActivity().getIntExtra("customerid", 0));

        filter = openFilter(dashboard);
        type(filter, R.id.etMobile, "9000000001");
        // Only Ann Lee, the owner of the mobile, is expected, even though Ray is Bob's last name.
        type(filter, R.id.etLastName, "Ray");
        click(filter, R.id.btnFilter);
        resume(dashboard);
        assertEquals(1, rows(dashboard));
        assertEquals("Ann  Lee", text(customerRow(dashboard, 0), R.id.tvCustomerName));

        filter = openFilter(dashboard);
        type(filter, R.id.etMobile, "9000000003");
        click(filter, R.id.btnFilter);
        resume(dashboard);
        assertEquals(1, rows(dashboard));
        assertEquals("Ann  Kay", text(customerRow(dashboard, 0), R.id.tvCustomerName));

        // Cancel stores no match, so the next resume shows all three customers again.
        filter = openFilter(dashboard);
        click(filter, R.id.btnCancel);
        assertTrue(filter.isFinishing());
        resume(dashboard);
        assertEquals(3, rows(dashboard));
    }

    @Test
    public void filterByEmailShowsItsMatchOnceAndBackRestores() {
        db().insertData("9000000001", "Ann", "Lee", "ann@example.com");
        db().insertData("9000000002", "Bob", "Ray", "bob@example.com");
        DashboardScreen dashboard = dashboard();
        CustomerListFilter filter = openFilter(dashboard);
        type(filter, R.id.etEmail, "bob@example.com");
        click(filter, R.id.btnFilter);
        resume(dashboard);
        assertEquals(1, rows(dashboard));
        assertEquals("Bob  Ray", text(customerRow(dashboard, 0), R.id.tvCustomerName));

        filter = openFilter(dashboard);
        // The email match was shown once; leaving the filter with back then brings the full list
        // back.
        filter.onBackPressed();
        assertTrue(filter.isFinishing());
        resume(dashboard);
        assertEquals(2, rows(dashboard));
    }

    @Test
    public void addingAStoredCustomerAgainSavesNothing() {
        db().insertData("9000000001", "Bob", "Ray", "");
        db().insertData("0876543210", "Ann", "Lee", "ann@example.com");
        db().insertData("9000000003", "Cay", "Dee", "");
        AddCustomer form = start(AddCustomer.class, new Intent());
        // Choosing the offered stored customer and continuing must add no row, and the handoff
        // must use that customer's id, 2.
        type(form, R.id.cust_mobile, "0876543210");
        ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout).performClick();
        click(form, R.id.btn_cust_dtl_next);
        assertEquals(3, db().getCustomerData().getCount());
        opensPrescriptionFor(form, 2);
    }

    @Test
    public void deleteAsksAndYesRemovesCustomerAndPrescriptions() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        prescription(1, "01/01/2026");
        DashboardScreen dashboard = dashboard();
        customerRow(dashboard, 0).findViewById(R.id.ib_cart_delete).performClick();
        // The negative button keeps both the customer and its prescription; the counts are read
        // after Screens.idle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(1, db().getCustomerData().getCount());
        assertEquals(1, db().getDataPrescrption(1).getCount());

        customerRow(dashboard, 0).findViewById(R.id.ib_cart_delete).performClick();
        // The positive button removes the customer and its prescriptions and empties the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(0, db().getCustomerData().getCount());
        assertEquals(0, db().getDataPrescrption(1).getCount());
        assertEquals(0, rows(dashboard));
    }

    @Test
    public void nameOpensWhatsAppChatOrSaysItIsMissing() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        DashboardScreen dashboard = dashboard();
        customerRow(dashboard, 0).findViewById(R.id.tvCustomerName).performClick();
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The chat link puts +91 in front of the stored 10-digit mobile.
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=+919876543210"), chat.getData());

        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // handles, so the same tap now reaches the missing-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        customerRow(dashboard, 0).findViewById(R.id.tvCustomerName).performClick();
        assertEquals("Please Download Whatsapp Business Or Whatsapp to use this feature", toast());
    }

    @Test
    public void viewShowsDetailsAndPrescriptionsNewestFirst() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        prescription(1, "01/01/2026");
        prescription(1, "02/02/2026");
        DashboardScreen dashboard = dashboard();
        customerRow(dashboard, 0).findViewById(R.id.ib_cart_view).performClick();
        ViewCustomer view = next(dashboard, ViewCustomer.class);
        assertEquals("Lee", text(view, R.id.cust_last_name));
        // Tapping the prescriptions heading reveals the history, with the later date, 02/02/2026,
        // first.
        click(view, R.id.tvPrescription);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llPrescriptions).getVisibility());
        assertEquals("02/02/2026", text(row(view, R.id.my_Prescription_history, 0), R.id.tvPresDate));
        assertEquals("01/01/2026", text(row(view, R.id.my_Prescription_history, 1), R.id.tvPresDate));
    }

    @Test
    public void rowBodyOpensCustomerDetailsForEditing() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        db().insertData("9123456780", "Bob", "Ray", "");
        prescription(2, "01/01/2026");
        DashboardScreen dashboard = dashboard();
        // Tapping the row body opens EditCustomerlist. Saving there changes column 3, the last
        // name, of customer 2.
        customerRow(dashboard, 1).findViewById(R.id.linear).performClick();
        EditCustomerlist details = next(dashboard, EditCustomerlist.class);
        assertEquals("Edit Customer", details.getSupportActionBar().getTitle());
        assertEquals("Bob", text(details, R.id.cust_first_name));
        type(details, R.id.cust_last_name, "Roy");
        click(details, R.id.btn_cust_dtl_save);
        assertEquals("CustomerData Edited Successfully", toast());
        Cursor stored = db().getDataID(2);
        stored.moveToFirst();
        assertEquals("Roy", stored.getString(3));

        resume(dashboard);
        customerRow(dashboard, 1).findViewById(R.id.linear).performClick();
        details = next(dashboard, EditCustomerlist.class);
        click(details, R.id.tvPrescription);
        // The doctor cell puts a 13-character label before the name, which substring(13) cuts off.
        assertEquals("Dr Rao", text(row(details, R.id.my_Prescription_history, 0), R.id.tvDocName).substring(13));
        // The add button opens AddPrescription for the shown customer, id 2.
        click(details, R.id.fabPrescriptionAdd);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(AddPrescription.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("customerid", 0));
    }
}
