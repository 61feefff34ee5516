/*
 * Shows one customer's contact fields and prescription history on two tabs, for the id passed in
 * the "customerid" extra. onCreate binds the views, starts the banner ad and opens on the details
 * tab. onResume reloads everything from DBHelper each time the screen returns to the foreground,
 * so a prescription added in AddPrescription appears on return. getCustomerDetails fills the
 * phone, name and email fields and the text inputs, and getDataPrescription fills
 * prescriptionList; only after both does onResume build the PrescriptionAdapter from those values.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.adapter.PrescriptionAdapter;
import com.jalrinor.optosoft_co_free_app.model.Prescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewCustomer extends AppCompatActivity {

    TextInputEditText edMobile,edFName,edLName,edEmail;
    Button btnNext;

    List<Prescription> prescriptionList;

    PrescriptionAdapter prescriptionAdapter;
    FloatingActionButton fabAddPres;

    AdView adView;
    TextView tvPrescription,tvDetail;
    LinearLayout llPrescription,llDetail;
    DBHelper dbHelper;
    String email,fname,lname,phone;
    RecyclerView recyclerView;
    /**
     * Stays 0 when the intent has no extras or no "customerid" entry, and every query and the
     * add-prescription intent then use 0.
     */
    int customerID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_customer);
        getSupportActionBar().setTitle("Customer Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DBHelper(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerID = extras.getInt("customerid",0);

        }
        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        llDetail = findViewById(R.id.llDetails);
        llPrescription = findViewById(R.id.llPrescriptions);
        tvDetail = findViewById(R.id.tvDetails);
        tvPrescription = findViewById(R.id.tvPrescription);
        fabAddPres = findViewById(R.id.fabPrescriptionAdd);
        recyclerView = findViewById(R.id.my_Prescription_history);

        edMobile = findViewById(R.id.cust_mobile);
        edFName = findViewById(R.id.cust_first_name);
        edLName = findViewById(R.id.cust_last_name);
        edEmail = findViewById(R.id.cust_email);
        btnNext = findViewById(R.id.btn_cust_dtl_next);


        // The screen starts on the details tab, with the prescription panel and the add button
        // hidden until the prescription tab is tapped.
        llDetail.setVisibility(View.VISIBLE);
        llPrescription.setVisibility(View.GONE);
        fabAddPres.setVisibility(View.GONE);

        // Each tab click swaps which panel is visible and paints the chosen tab colorPrimary and
        // the other lightprimary; the add button shows only with the prescription panel.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                fabAddPres.setVisibility(View.VISIBLE);

                tvDetail.setBackgroundColor(getResources().getColor(R.color.lightprimary));
                tvPrescription.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen, and the item is still passed on to
        // the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list on every resume, created before getDataPrescription fills it, so rows from
        // an earlier visit are not kept.
        prescriptionList = new ArrayList<>();


        // Customer details must load before the adapter is built below, because the adapter
        // receives phone, fname, lname and email as values when it is constructed.
        getCustomerDetails();
        getDataPrescription();

        // Registers the same tab handlers as onCreate again, replacing those listeners with
        // equivalent ones.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                fabAddPres.setVisibility(View.VISIBLE);

                tvDetail.setBackgroundColor(getResources().getColor(R.color.lightprimary));
                tvPrescription.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        });

        // Opens AddPrescription for this customer; when that screen closes, onResume runs again
        // and reloads the list with the new entry.
        fabAddPres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddPrescription.class);
                intent.putExtra("addprescription", true);
                intent.putExtra("customerid", customerID);
                Log.e("customer id",customerID+"   ");
                startActivity(intent);
            }
        });

        // Built only after prescriptionList has been filled, and shown as a vertical list.
        prescriptionAdapter =new PrescriptionAdapter(this,phone,fname,lname,email,prescriptionList,ViewCustomer.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(prescriptionAdapter);
    }


    /**
     * Reads all prescriptions for customerID into prescriptionList in reverse cursor order: if the
     * query returns rows A, B, C, the list becomes C, B, A.
     */
    void getDataPrescription() {
        Cursor cursor = dbHelper.getDataPrescrption(customerID);

        cursor.moveToLast();
        Collections.reverse(prescriptionList);

        // Starting at the last row and stepping back with moveToPrevious does the reversal; an
        // empty cursor makes moveToLast false and adds nothing.
        if (cursor.moveToLast()){
            do{
                // Columns are read by position 0 to 25 and passed to the Prescription constructor
                // argument for argument, so this depends on the exact column order of the DBHelper
                // query.
                int id = cursor.getInt(0);
                String type = cursor.getString(1);
                String date = cursor.getString(2);
                int customerId = cursor.getInt(3);
                String rsph = cursor.getString(4);
                String rcyl = cursor.getString(5);
                String raxis = cursor.getString(6);
                String radd = cursor.getString(7);
                String rva = cursor.getString(8);
                String rvn = cursor.getString(9);
                String rdia = cursor.getString(10);
                String rbc = cursor.getString(11);
                String lsph = cursor.getString(12);
                String lcyl = cursor.getString(13);
                String laxis = cursor.getString(14);
                String ladd = cursor.getString(15);
                String lva = cursor.getString(16);
                String lvn = cursor.getString(17);
                String ldia = cursor.getString(18);
                String lbc = cursor.getString(19);
                String doctorname = cursor.getString(20);
                String lk1 = cursor.getString(21);
                String lk2 = cursor.getString(22);
                String rk1 = cursor.getString(23);
                String rk2 = cursor.getString(24);
                String remarks = cursor.getString(25);

                prescriptionList.add(new Prescription(id,type,date,customerId,rsph,rcyl,raxis,radd,
                        rva,rvn,rdia,rbc,lsph,lcyl,laxis,ladd,lva,
                        lvn,ldia,lbc,doctorname,lk1,lk2,rk1,rk2,remarks));

            }while (cursor.moveToPrevious());
        }
        // Closed once reading is done, because a new cursor is opened on every resume.
        cursor.close();
    }

    /**
     * Loads the customer for customerID into the four string fields and shows them; column 0 is
     * not read. Each row overwrites the fields, so with several rows the last one stays on screen,
     * and with none the fields keep their earlier values and the inputs are not touched.
     */
    void getCustomerDetails(){
        Cursor cursor = dbHelper.getDataID(customerID);
        cursor.moveToFirst();
        if (cursor.moveToFirst()){
            do{
                phone = cursor.getString(1);
                fname = cursor.getString(2);
                lname = cursor.getString(3);
                email = cursor.getString(4);
                setAllData();
            }while (cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * Copies the loaded strings into the text inputs; getCustomerDetails calls it once per row.
     */
    void setAllData(){
        edMobile.setText(phone);
        edFName.setText(fname);
        edLName.setText(lname);
        edEmail.setText(email);
    }
}
