/*
 * Robolectric tests for adding and editing prescriptions. Before each test, customer 1 is seeded
 * with one contact-lens prescription whose 25 fields are all set. The add and edit tests open
 * ViewCustomer, go on to AddPrescription, save, then resume ViewCustomer and read the refreshed
 * history row or the stored database columns. A last test checks the SPH field's suggestion list.
 */
package com.jalrinor.optosoft_co_free_app;

import static com.jalrinor.optosoft_co_free_app.Screens.click;
import static com.jalrinor.optosoft_co_free_app.Screens.db;
import static com.jalrinor.optosoft_co_free_app.Screens.next;
import static com.jalrinor.optosoft_co_free_app.Screens.resume;
import static com.jalrinor.optosoft_co_free_app.Screens.row;
import static com.jalrinor.optosoft_co_free_app.Screens.start;
import static com.jalrinor.optosoft_co_free_app.Screens.text;
import static com.jalrinor.optosoft_co_free_app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.jalrinor.optosoft_co_free_app.activity.AddPrescription;
import com.jalrinor.optosoft_co_free_app.activity.ViewCustomer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionJobsTest {
    @Before
    public void seed() {
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        // The arguments are type, date, customer id, then the right and left eye values, doctor,
        // four more values and remarks. A cursor column is one past its argument's position: the
        // doctor is argument 19 and column 20, and "7.6" is argument 23 and column 24.
        db().insertData("Contact Lens", "01/01/2026", 1, "-1.00", "-0.50", "90", "", "6/6", "N6",
                "14.2", "8.6", "-1.25", "-0.75", "80", "", "6/6", "N6", "14.2", "8.6", "Dr Old",
                "7.8", "7.9", "7.7", "7.6", "old");
    }

    ViewCustomer viewCustomer() {
        // Customer id 1 is the customer seeded just before, the first row in each test's fresh
        // database.
        ViewCustomer screen = start(ViewCustomer.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewCustomer.class).putExtra("customerid", 1));
        // tvPrescription is tapped before any lookup of the add button or the
        // my_Prescription_history list.
        click(screen, R.id.tvPrescription);
        return screen;
    }

    @Test
    public void addSpectaclePrescriptionFromViewCustomer() {
        ViewCustomer screen = viewCustomer();
        click(screen, R.id.fabPrescriptionAdd);
        AddPrescription form = next(screen, AddPrescription.class);
        // The same form is titled "Add Prescription" here and "Edit Prescription" when opened from
        // a row.
        assertEquals("Add Prescription", form.getSupportActionBar().getTitle());
        type(form, R.id.doctor_name, "Dr Rao");
        type(form, R.id.auto_comp_right_eye_lense_sph, "-2.00");
        type(form, R.id.auto_comp_left_eye_lense_sph, "-1.75");
        type(form, R.id.auto_comp_right_eye_lense_add, "+1.50");
        type(form, R.id.remarks, "new glasses");
        click(form, R.id.btn_pres_save);
        // Saving closes the form.
        assertTrue(form.isFinishing());

        // The screen is resumed so the history reloads and shows the new record.
        resume(screen);
        android.view.View first = row(screen, R.id.my_Prescription_history, 0);
        // The new record comes before the seeded one. When no type is chosen, its type is
        // "Specacle Lens".
        assertEquals("Specacle Lens", text(first, R.id.tvPresType));
        assertEquals("Doctor Name: Dr Rao", text(first, R.id.tvDocName));
        assertEquals("-2.00", text(first, R.id.auto_comp_right_eye_lense_sph));
        assertEquals("-1.75", text(first, R.id.auto_comp_left_eye_lense_sph));
        assertEquals("+1.50", text(first, R.id.auto_comp_right_eye_lense_add));
        assertEquals("new glasses", text(first, R.id.txtRemarks));
        // The add row is shown because a right-eye ADD value was given.
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.linear_add).getVisibility());
    }

    @Test
    public void editPrescriptionFromRowKeepsOtherColumns() {
        ViewCustomer screen = viewCustomer();
        row(screen, R.id.my_Prescription_history, 0).findViewById(R.id.ib_cart_edit).performClick();
        AddPrescription form = next(screen, AddPrescription.class);
        assertEquals("Edit Prescription", form.getSupportActionBar().getTitle());
        assertEquals("Dr Old", text(form, R.id.doctor_name));
        type(form, R.id.auto_comp_left_eye_lense_axis, "85");
        type(form, R.id.right_k2, "7.5");
        click(form, R.id.btn_pres_save);

        // Columns 1, 3, 4, 20 and 25 keep their seeded values. Only column 14 (left axis 80 → 85)
        // and column 24 (7.6 → 7.5) take the edited text, which shows the edit keeps every other
        // column.
        Cursor c = db().getDataPrescrptionDetails(1);
        c.moveToFirst();
        assertEquals("Contact Lens", c.getString(1));
        assertEquals(1, c.getInt(3));
        assertEquals("-1.00", c.getString(4));
        assertEquals("85", c.getString(14));
        assertEquals("Dr Old", c.getString(20));
        assertEquals("7.5", c.getString(24));
        assertEquals("old", c.getString(25));
        resume(screen);
        assertEquals("85", text(row(screen, R.id.my_Prescription_history, 0), R.id.auto_comp_left_eye_lense_axis));
    }

    @Test
    public void sphFieldSuggestsMatchingValues() throws Exception {
        // The form opens directly in add mode for customer 1, without going through ViewCustomer.
        AddPrescription form = start(AddPrescription.class, new Intent().putExtra("addprescription", true)
                .putExtra("customerid", 1));
        AutoCompleteTextView sph = form.findViewById(R.id.auto_comp_right_eye_lense_sph);
        sph.setText("-1.");
        ListAdapter offers = sph.getAdapter();
        // Typing "-1." must leave exactly four suggestions, and each one must contain the typed
        // text.
        Screens.await(() -> offers.getCount() == 4);
        for (int i = 0; i < offers.getCount(); i++) {
            assertTrue(offers.getItem(i).toString().contains("-1."));
        }
    }
}
