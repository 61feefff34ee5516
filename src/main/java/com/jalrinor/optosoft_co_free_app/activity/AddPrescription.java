/*
 * Shows one prescription form whose 22 text fields are filled from, and saved to, the prescription
 * table by column position. onCreate binds the fields in FIELD_IDS order and gives both eyes' SPH,
 * CYL, AXIS and ADD boxes suggestion lists. It then chooses edit or add mode from the intent
 * extras: edit mode loads the row through getPrescriptionDetails, and add mode fills in today's
 * date. savePrescription passes type, date, customer id and fields 0 to 21, in array order, to
 * update or insert, and then closes the screen.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.Utility.TextInputAutoCompleteTextView;
import com.jalrinor.optosoft_co_free_app.adapter.AutoSuggestAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adds a prescription for the customer in "customerid" when "addprescription" is set, or edits the
 * one in "prescriptionid" when "prescriptionfrom" is set.
 */
public class AddPrescription extends AppCompatActivity {
    /**
     * The form's fields in the Prescrption table's column order, R_SPH (column 4) to Remarks
     * (column 25), which is also the order DBHelper.insertData takes them in.
     */
    static final int[] FIELD_IDS = {
            R.id.auto_comp_right_eye_lense_sph, R.id.auto_comp_right_eye_lense_cyl,
            R.id.auto_comp_right_eye_lense_axis, R.id.auto_comp_right_eye_lense_add,
            R.id.right_va, R.id.right_vn, R.id.right_dia, R.id.right_bc,
            R.id.auto_comp_left_eye_lense_sph, R.id.auto_comp_left_eye_lense_cyl,
            R.id.auto_comp_left_eye_lense_axis, R.id.auto_comp_left_eye_lense_add,
            R.id.left_va, R.id.left_vn, R.id.left_dia, R.id.left_bc,
            R.id.doctor_name, R.id.left_k1, R.id.left_k2, R.id.right_k1, R.id.right_k2, R.id.remarks};
    /**
     * Parallel to FIELD_IDS: index i reads cursor column i+4 and becomes the i-th field argument
     * of insertData and updatePrescriptionDeatails.
     */
    TextView[] fields = new TextView[FIELD_IDS.length];
    RadioGroup rgType;
    TextInputEditText edDate;
    Button btnSave;
    DBHelper dbHelper;
    /**
     * customerid stays 0 when add mode gets no "customerid" extra; in edit mode it is read from
     * the stored row.
     */
    int customerid, prescriptionid;
    boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_prescription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DBHelper(this);
        rgType = findViewById(R.id.rgType);
        edDate = findViewById(R.id.pres_date);
        btnSave = findViewById(R.id.btn_pres_save);
        for (int i = 0; i < FIELD_IDS.length; i++) {
            fields[i] = findViewById(FIELD_IDS[i]);
        }
        // Axis suggestions are the whole degrees 0 to 180, which makes 181 entries.
        List<String> axis = new ArrayList<>();
        for (int i = 0; i <= 180; i++) {
            axis.add(String.valueOf(i));
        }
        // Indexed by k below: SPH -20 to +20 (161 entries), CYL -10 to +10 (81), axis, and ADD
        // +0.25 to +4.00 (16).
        List<List<String>> values = Arrays.asList(steps(-20, 20), steps(-10, 10), axis, steps(0.25, 4));
        // The SPH, CYL, AXIS and ADD fields stand first in each eye's block of eight.
        for (int eye = 0; eye <= 8; eye += 8) {
            // The cast requires the first four fields of each eye's block to be
            // TextInputAutoCompleteTextView in the layout; otherwise it throws ClassCastException.
            // Each adapter gets its own copy of its list.
            for (int k = 0; k < 4; k++) {
                ((TextInputAutoCompleteTextView) fields[eye + k]).setAdapter(new AutoSuggestAdapter(this,
                        android.R.layout.simple_dropdown_item_1line, new ArrayList<>(values.get(k))));
            }
        }

        Bundle extras = getIntent().getExtras();
        // Edit mode needs "prescriptionfrom" to be true. With no extras at all, the screen adds a
        // prescription for customer 0.
        isEdit = extras != null && extras.getBoolean("prescriptionfrom", false);
        if (isEdit) {
            getSupportActionBar().setTitle("Edit Prescription");
            prescriptionid = extras.getInt("prescriptionid", 0);
            getPrescriptionDetails();
        } else {
            getSupportActionBar().setTitle("Add Prescription");
            if (extras != null) {
                customerid = extras.getInt("customerid", 0);
            }
            // Locale.US keeps the dd/MM/yyyy digits ASCII, the same form in which the date is
            // stored and shown when editing.
            edDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePrescription();
            }
        });
    }

    /**
     * Lens powers from..to in quarter steps, signed, e.g. "-1.25" and "+0.50".
     */
    static List<String> steps(double from, double to) {
        List<String> list = new ArrayList<>();
        // Steps of 0.25 are exact in binary, so the running sum lands exactly on `to` and includes
        // it. %+.2f always prints a sign, so 0 becomes "+0.00" and -1.25 becomes "-1.25".
        for (double v = from; v <= to; v += 0.25) {
            list.add(String.format(Locale.US, "%+.2f", v));
        }
        return list;
    }

    /**
     * Reads the prescription by column: 1 type, 2 date, 3 customer id, 4 to 25 the form's fields.
     */
    void getPrescriptionDetails() {
        Cursor cursor = dbHelper.getDataPrescrptionDetails(prescriptionid);
        if (cursor.moveToFirst()) {
            // Checks the radio button whose label equals the stored type text, the same label
            // savePrescription stores. If none matches, the group keeps whatever the layout
            // checks.
            for (int i = 0; i < rgType.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rgType.getChildAt(i);
                if (rb.getText().toString().equals(cursor.getString(1))) {
                    rb.setChecked(true);
                }
            }
            edDate.setText(cursor.getString(2));
            customerid = cursor.getInt(3);
            for (int i = 0; i < fields.length; i++) {
                // The autocomplete boxes get setText(text, false), so loading a row does not
                // filter them or open a suggestion dropdown.
                if (fields[i] instanceof TextInputAutoCompleteTextView) {
                    ((TextInputAutoCompleteTextView) fields[i]).setText(cursor.getString(i + 4), false);
                } else {
                    fields[i].setText(cursor.getString(i + 4));
                }
            }
        }
        // Closed whether or not a row was found, in which case the form stays empty.
        cursor.close();
    }

    String value(int field) {
        return fields[field].getText().toString();
    }

    void savePrescription() {
        // The checked radio button's label text is what gets stored as the prescription type.
        RadioButton checked = findViewById(rgType.getCheckedRadioButtonId());
        String type = checked.getText().toString();
        String date = edDate.getText().toString();
        // Edit mode keeps the prescription id and the customer id that were loaded from the row.
        if (isEdit) {
            dbHelper.updatePrescriptionDeatails(prescriptionid, type, date, customerid, value(0), value(1),
                    value(2), value(3), value(4), value(5), value(6), value(7), value(8), value(9), value(10),
                    value(11), value(12), value(13), value(14), value(15), value(16), value(17), value(18),
                    value(19), value(20), value(21));
        } else {
            dbHelper.insertData(type, date, customerid, value(0), value(1), value(2), value(3), value(4),
                    value(5), value(6), value(7), value(8), value(9), value(10), value(11), value(12),
                    value(13), value(14), value(15), value(16), value(17), value(18), value(19), value(20),
                    value(21));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow only closes this screen; nothing is saved.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
