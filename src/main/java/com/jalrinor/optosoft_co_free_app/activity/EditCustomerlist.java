/*
 * Shows one customer's stored details in editable fields and that customer's prescription history.
 * Two tab labels switch between a details panel with a save button and a prescription list with an
 * add button. The customer id arrives as the "customerid" intent extra. onCreate loads rows
 * through DBHelper into the fields, and it wires the save button to checkUpdate only when the
 * "addcustomer" extra is true. onResume runs after onCreate and on every return to the screen: it
 * reloads the customer into the text fields, rebuilds the prescription list and attaches a fresh
 * adapter.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.adapter.PrescriptionAdapter1;
import com.jalrinor.optosoft_co_free_app.model.Customer;
import com.jalrinor.optosoft_co_free_app.model.Prescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditCustomerlist extends AppCompatActivity {
    Button btnSave;
    LinearLayout llDetail,llPrescription;
    RecyclerView recyclerView;
    List<Prescription> prescriptionList;
    PrescriptionAdapter1 prescriptionAdapter;
    FloatingActionButton fabAddPres;
    /**
     * Values of the row read last by getCustomerDetails() or getCustomerDetails(int); setAllData
     * copies them into the input fields.
     */
    String strFirstName,strLastName,strEmail,strPhone;
    /**
     * Values read by getCustomerDetails1 for customerID; they fill the inputs on resume and are
     * handed to the prescription adapter.
     */
    String fname,lname,email,phone;
    DBHelper dbHelper;
    TextInputEditText edMobile,edFName,edLName,edEmail;
    TextView tvDetail,tvPrescription;
    /**
     * lastCustomerId ends as the id of the last row walked by getCustomerDetails(); customerid is
     * the id checkUpdate writes to, read from the same "customerid" extra as customerID.
     */
    int lastCustomerId,customerid;
    /**
     * Customer whose details and prescriptions onResume loads and whose id is passed on to
     * AddPrescription; it stays 0 when the extra is absent.
     */
    int customerID;
    /**
     * Filled with one Customer per database row by getCustomerDetails().
     */
    ArrayList<Customer> customerArrayList;

    /**
     * Sets up views and tabs, then reads the intent twice: once for the id used by onResume, once
     * for the edit flag and the id used when saving.
     */
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customerlist);
        getSupportActionBar().setTitle("Customer Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read before onResume runs, since onResume queries customer and prescription rows by this
        // id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerID = extras.getInt("customerid",0);
        }

        dbHelper = new DBHelper(this);
        btnSave = findViewById(R.id.btn_cust_dtl_save);
        edMobile = findViewById(R.id.cust_mobile);
        edFName = findViewById(R.id.cust_first_name);
        edLName = findViewById(R.id.cust_last_name);
        edEmail = findViewById(R.id.cust_email);

        llDetail = findViewById(R.id.llDetails);
        llPrescription = findViewById(R.id.llPrescriptions);
        tvDetail = findViewById(R.id.tvDetails);
        tvPrescription = findViewById(R.id.tvPrescription);


        recyclerView = findViewById(R.id.my_Prescription_history);
        fabAddPres = findViewById(R.id.fabPrescriptionAdd);
        // The screen starts on the details tab, and the add-prescription button only appears
        // together with the prescription panel.
        fabAddPres.setVisibility(View.GONE);

        llDetail.setVisibility(View.VISIBLE);
        llPrescription.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);

        // The hints show a grey label followed by a red asterisk on the three fields checkUpdate
        // requires; email gets no asterisk because it may be left empty.
        edMobile.setHint(Html.fromHtml("<font color=\"#707E90\">Mobile</font>" + "<font color=\"#FF0000\">" + "*" + "</font>"));
        edFName.setHint(Html.fromHtml("<font color=\"#707E90\">First Name</font>" + "<font color=\"#FF0000\">" + "*" + "</font>"));
        edLName.setHint(Html.fromHtml("<font color=\"#707E90\">Last Name</font>" + "<font color=\"#FF0000\">" + "*" + "</font>"));

        // Each tab label shows its own panel and action button, gets the primary color, and gives
        // the other label the light color.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSave.setVisibility(View.VISIBLE);
                llDetail.setVisibility(View.VISIBLE);
                llPrescription.setVisibility(View.GONE);
                fabAddPres.setVisibility(View.GONE);
                tvDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvPrescription.setBackgroundColor(getResources().getColor(R.color.lightprimary));
            }
        });

        tvPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llDetail.setVisibility(View.GONE);
                llPrescription.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                fabAddPres.setVisibility(View.VISIBLE);
                tvDetail.setBackgroundColor(getResources().getColor(R.color.lightprimary));
                tvPrescription.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
           // Despite its key, this flag turns on editing: without it the fields are still filled
           // on resume, but the save button gets no listener.
           boolean addpres = bundle.getBoolean("addcustomer",false);
            customerid = bundle.getInt("customerid",0);
            // Walks every customer row, so the str fields end up holding the last row's values
            // until the next call replaces them.
            getCustomerDetails();
            if (addpres) {
                getSupportActionBar().setTitle("Edit Customer");

                // Overwrites the str fields with the requested customer's row before setAllData
                // copies them into the inputs.
                getCustomerDetails(customerid);
                setAllData();
                btnSave.setVisibility(View.VISIBLE);

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUpdate();


                    }
                });

            }
        }

    }
    /**
     * The toolbar up arrow closes the screen; every item is then passed on to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs after onCreate and again whenever the screen returns, for example from AddPrescription.
     */
    protected void onResume() {
        super.onResume();
        // Starting from an empty list keeps prescriptions from being added twice when the screen
        // comes back.
        prescriptionList = new ArrayList<>();
        // Puts the stored values back into the inputs, so edits not yet saved are replaced on
        // every resume.
        getCustomerDetails1();
        getDataPrescription();
        // Replaces the tab listeners from onCreate with ones that behave the same way.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSave.setVisibility(View.VISIBLE);
                llDetail.setVisibility(View.VISIBLE);
                llPrescription.setVisibility(View.GONE);
                fabAddPres.setVisibility(View.GONE);
                tvDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvPrescription.setBackgroundColor(getResources().getColor(R.color.lightprimary));
            }
        });

        tvPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSave.setVisibility(View.GONE);
                llDetail.setVisibility(View.GONE);
                llPrescription.setVisibility(View.VISIBLE);
                fabAddPres.setVisibility(View.VISIBLE);
                tvDetail.setBackgroundColor(getResources().getColor(R.color.lightprimary));
                tvPrescription.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Opens AddPrescription for this customer, passing the mode flag and the id that the new
        // prescription belongs to.
        fabAddPres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openNewActivity = new Intent(getApplicationContext(), AddPrescription.class);
                openNewActivity.putExtra("addprescription", true);
                openNewActivity.putExtra("customerid", customerID);
                Log.e("customer id", customerID + "   ");
                startActivity(openNewActivity);
            }
        });


        // The adapter gets the phone, names and email read by getCustomerDetails1 together with
        // the list just loaded.
        prescriptionAdapter = new PrescriptionAdapter1(this, phone,fname,lname,email,prescriptionList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(prescriptionAdapter);
    }


    /**
     * Reads this customer's prescription rows into prescriptionList. Columns 0 to 25 map in order
     * onto the Prescription constructor: id, type, date, customer id, the r-prefixed values, the
     * l-prefixed values, doctor name, lk1, lk2, rk1, rk2 and remarks. An empty cursor leaves the
     * list unchanged.
     */
    void getDataPrescription() {
        Cursor c = dbHelper.getDataPrescrption(customerID);
        c.moveToLast();
        // When called from onResume the list is still empty here, so the order comes only from the
        // backward walk below.
        Collections.reverse(prescriptionList);

        // newest prescription first
        if (c.moveToLast()) {
            // Walking from the last row backwards turns cursor rows A, B, C into list entries C,
            // B, A.
            do
            {
                int pid = c.getInt(0);
                String type = c.getString(1);
                String date = c.getString(2);
                int customerId = c.getInt(3);
                String rsph = c.getString(4);
                String rcyl = c.getString(5);
                String raxis = c.getString(6);
                String radd = c.getString(7);
                String rva = c.getString(8);
                String rvn = c.getString(9);
                String rdia = c.getString(10);
                String rbc = c.getString(11);
                String lsph = c.getString(12);
                String lcyl = c.getString(13);
                String laxis = c.getString(14);
                String ladd = c.getString(15);
                String lva = c.getString(16);
                String lvn = c.getString(17);
                String ldia = c.getString(18);
                String lbc = c.getString(19);
                String doctorname = c.getString(20);
                String lk1 = c.getString(21);
                String lk2 = c.getString(22);
                String rk1 = c.getString(23);
                String rk2 = c.getString(24);
                String remarks = c.getString(25);

                prescriptionList.add(new Prescription(pid, type, date, customerId, rsph, rcyl, raxis, radd, rva, rvn, rdia, rbc, lsph, lcyl, laxis, ladd, lva, lvn, ldia, lbc, doctorname, lk1, lk2, rk1, rk2, remarks));

            } while (c.moveToPrevious());
        }
        c.close();
    }
    /**
     * Validates and saves the edited fields for customerid, showing only the first failing check.
     * Mobile, first name and last name must be non-empty, mobile must be at most 10 characters,
     * and a given email must match Android's email pattern. If updateCustomer returns false,
     * nothing is shown.
     */
    private void checkUpdate() {
        if ((edMobile.getText().toString().length() == 0) ) {
            Toast.makeText(this,getString(R.string.mobile_empty),Toast.LENGTH_SHORT).show();
        }
        else if (edFName.getText().toString().length() == 0) {
            Toast.makeText(this,getString(R.string.fName_empty), Toast.LENGTH_SHORT).show();
        }
        else if (edLName.getText().toString().length() == 0) {
            Toast.makeText(this,getString(R.string.lName_empty),Toast.LENGTH_SHORT).show();
        }
        else{
            customerArrayList=new ArrayList<>();
            // This is only an upper bound: a 3-character mobile passes, while an 11-character one
            // shows the invalid-number message.
            if (edMobile.getText().length() <= 10)
            {
                // The trimmed email is both checked and stored.
                String email = edEmail.getText().toString().trim();
                // The emptiness test uses the untrimmed text, so an email of three spaces counts
                // as given, trims to empty, fails the pattern and shows the invalid-email message.
                if (edEmail.getText().toString().length()!= 0 ) {
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    {
                        if(dbHelper.updateCustomer(customerid, edMobile.getText().toString(),edFName.getText().toString(), edLName.getText().toString(),email)){
                            Toast.makeText(this,"CustomerData Edited Successfully",Toast.LENGTH_SHORT).show();
                            // Finishing and restarting the same intent with transitions turned off
                            // reloads the screen with the saved data, and the intent still carries
                            // the flag that enables saving.
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        }
                    }else {
                        Toast.makeText(this,"Enter valid EmialID",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // With no email, the empty text is stored and the screen just closes without
                    // restarting.
                    if(dbHelper.updateCustomer(customerid, edMobile.getText().toString(),edFName.getText().toString(), edLName.getText().toString(),edEmail.getText().toString())){
                        Toast.makeText(this,"CustomerData Edited Successfully",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            else {
                Toast.makeText(getApplicationContext(),"Enter Valid Number",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the str fields into the inputs; call it after getCustomerDetails(int) so they hold
     * the chosen customer.
     */
    void setAllData() {
        edMobile.setText(strPhone);
        edFName.setText(strFirstName);
        edLName.setText(strLastName);
        edEmail.setText(strEmail);
    }

    /**
     * Loads customerID's row into phone, fname, lname and email (columns 1 to 4) and shows them.
     * With several matching rows the last one wins; with none, the fields and inputs keep their
     * previous values.
     */
    void getCustomerDetails1() {

        Cursor c = dbHelper.getDataID(customerID);
        c.moveToFirst();
        if (c.moveToFirst()) {
            do {
                phone = (c.getString(1));
                fname = (c.getString(2));
                lname = (c.getString(3));
                email = (c.getString(4));

                setAllData1();

            }while (c.moveToNext());
        }
        c.close();
    }

    void setAllData1() {
        edMobile.setText(phone);
        edFName.setText(fname);
        edLName.setText(lname);
        edEmail.setText(email);
    }

    /**
     * Builds a Customer for every row, using column 0 as the id and columns 1 to 4 as phone, first
     * name, last name and email. The display name joins the two names with a space, so "A" and "B"
     * give "A B".
     */
    void getCustomerDetails() {

        Cursor c = dbHelper.getCustomerData();
        c.moveToFirst();
        customerArrayList = new ArrayList<>();
        Collections.reverse(customerArrayList);

        if (c.moveToFirst()) {
            do {
                lastCustomerId = (c.getInt(0));
                strPhone = (c.getString(1));
                strFirstName = (c.getString(2));
                strLastName = (c.getString(3));
                strEmail = (c.getString(4));
                String name = strFirstName + " " + strLastName;


                customerArrayList.add(new Customer(lastCustomerId, strPhone, strFirstName, strLastName,
                        strEmail, name));


            }while (c.moveToNext());
        }
        c.close();
    }
    /**
     * Loads one customer's row into the str fields without touching the inputs; if no row matches,
     * the values left by the previous call remain.
     */
    void getCustomerDetails(int customer_id) {

        Cursor c = dbHelper.getDataID(customer_id);
        c.moveToFirst();
        if (c.moveToFirst()) {
            do {

                strPhone = (c.getString(1));
                strFirstName = (c.getString(2));
                strLastName = (c.getString(3));
                strEmail = (c.getString(4));

            }while (c.moveToNext());
        }
        c.close();
    }
}
