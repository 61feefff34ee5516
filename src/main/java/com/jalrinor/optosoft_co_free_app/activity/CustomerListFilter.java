/*
 * Lets the user filter customers by exact mobile, first name, last name or email. The matching
 * customers are handed back through SharedPreferences and static flags, not through the result
 * intent. Filter scans every customer row, and a hit re-queries DBHelper on that field and
 * rebuilds customerArrayList. The list is then written as Gson JSON to the default
 * SharedPreferences, a match flag is set, and the screen finishes with result code 1. Cancel, the
 * home button and back set leftWithoutFiltering instead.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.model.Customer;

import java.util.ArrayList;

public class CustomerListFilter extends AppCompatActivity {
    DBHelper  dbHelper;
    int id;
    TextInputEditText etFName,etLName,etEmail,etMobile,etPhone;
    Button btnFilter,btnCancel;
    /**
     * Static flags that outlive this activity. matchFound marks a phone or name match,
     * emailMatchFound an email match, and leftWithoutFiltering is true when the screen is left
     * without filtering.
     */
    public static boolean matchFound,emailMatchFound;
    String fname,lname,email,phone;
    /**
     * Rebuilt by each getDataCustomer method and serialised by getData right after.
     */
    ArrayList<Customer> customerArrayList;
    SharedPreferences sharedPrefs;
    public static boolean leftWithoutFiltering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_filter);
        sharedPrefs = getSharedPreferences("story",0);
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DBHelper(this);
        etFName=findViewById(R.id.etFirstName);
        etLName=findViewById(R.id.etLastName);
        etMobile=findViewById(R.id.etMobile);
        etEmail=findViewById(R.id.etEmail);
        etPhone=findViewById(R.id.etPhone);
        btnCancel=findViewById(R.id.btnCancel);
        btnFilter=findViewById(R.id.btnFilter);
        phone=getIntent().getStringExtra("phone");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftWithoutFiltering=true;
                finish();
            }
        });
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

    }
    /**
     * Checks each row against the form in the order mobile, first name, last name, email.
     * String.equals compares the raw field text, so an empty field matches a row whose column is
     * an empty string but never a null column. Cursor columns: 0 id, 1 phone, 2 first name, 3 last
     * name, 4 email.
     */
    void getData() {
        Cursor cursor = dbHelper.getCustomerData();
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(0);
                phone = cursor.getString(1);
                fname = cursor.getString(2);
                lname=cursor.getString(3);
                email=cursor.getString(4);
                // Matching is exact and case-sensitive. The first mobile or name match stores its
                // list and ends the scan, so no later row or check replaces it. An email match
                // keeps its own list and lets the scan go on.
                if(etMobile.getText().toString().equals(phone)) {
                    getDataCustomerphone(etMobile.getText().toString());
                    matchFound=true;
                    leftWithoutFiltering=false;
                    // commit writes synchronously, so the JSON is stored before this screen
                    // finishes.
                    SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    // getDataCustomerphone has just rebuilt the list, so it holds every customer
                    // with this mobile, not only the current row.
                    String s = new Gson().toJson(customerArrayList);
                    spe.putString("customerArrayList", s);
                    spe.commit();
                    Intent intent = new Intent();
                    intent.putExtra("aBoolean", true);
                    // Sends result code 1 with an aBoolean extra. The first-name branch below
                    // sends the same code without that extra.
                    setResult(1, intent);
                    finish();
                    break;
                }
                if(etFName.getText().toString().equals(fname)) {
                    getDataCustomerFname(etFName.getText().toString());
                    matchFound=true;
                    leftWithoutFiltering=false;
                    SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    String s = new Gson().toJson(customerArrayList);
                    spe.putString("customerArrayList", s);
                    spe.commit();
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                    break;
                }
                if(etLName.getText().toString().equals(lname)) {
                    getDataCustomerLname(etLName.getText().toString());
                    matchFound=true;
                    leftWithoutFiltering=false;
                    SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    String s = new Gson().toJson(customerArrayList);
                    spe.putString("customerArrayList", s);
                    spe.commit();
                    Intent intent = new Intent();
                    intent.putExtra("aBoolean", true);
                    setResult(1, intent);
                    finish();
                    break;
                }
                // Stores its list under a separate key, customerArrayList1, and sets
                // emailMatchFound instead of matchFound. Each later row with the same email
                // re-runs the query and writes the same list again. A later row can still reach a
                // mobile or name branch and also store under customerArrayList.
                if(etEmail.getText().toString().equals(email)) {
                    getDataCustomerEmail(etEmail.getText().toString());
                    emailMatchFound=true;
                    leftWithoutFiltering=false;
                    SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    String s = new Gson().toJson(customerArrayList);
                    spe.putString("customerArrayList1", s);
                    spe.commit();
                    Intent intent = new Intent();
                    intent.putExtra("aBoolean1", true);
                    setResult(1, intent);
                    finish();
                }
            } while (cursor.moveToNext());

        }else {
            // With an empty customer table only a toast appears. No flag or result is set, and the
            // screen stays open.
            Toast.makeText(CustomerListFilter.this,getString(R.string.empty), Toast.LENGTH_SHORT).show();
        }
        cursor.close();


    }
    /**
     * Every customer added here gets the id of its own row.
     * The name joins first and last with a space, e.g. "Ann" and "Lee" give "Ann Lee".
     */
    void getDataCustomerphone(String mobile) {
        Cursor cursor = dbHelper.getDataPhone(mobile);
        cursor.moveToFirst();
        customerArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(1);
                fname = cursor.getString(2);
                lname=cursor.getString(3);
                email=cursor.getString(4);
                String name=fname+" "+lname;
                customerArrayList.add(new Customer(cursor.getInt(0),phone,fname,lname,email,name));


            } while (cursor.moveToNext());
        }
        cursor.close();


    }

    /**
     * Works like the mobile lookup but queries by first name. This version also overwrites the
     * phone field.
     */
    void getDataCustomerFname(String fnam) {
        Cursor cursor = dbHelper.getDataFname(fnam);
        cursor.moveToFirst();
        customerArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                 phone = cursor.getString(1);
                 fname = cursor.getString(2);
                 lname=cursor.getString(3);
                 email=cursor.getString(4);
                String name=fname+" "+lname;
                customerArrayList.add(new Customer(cursor.getInt(0),phone,fname,lname,email,name));


            } while (cursor.moveToNext());
        }
        cursor.close();


    }
    /**
     * lname is a local here, so only the phone, fname and email fields are overwritten.
     */
    void getDataCustomerLname(String lanm) {
        Cursor cursor = dbHelper.getDataLname(lanm);
        cursor.moveToFirst();
        customerArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                phone = cursor.getString(1);
                fname = cursor.getString(2);
                String lname=cursor.getString(3);
                email=cursor.getString(4);
                String name=fname+" "+lname;
                customerArrayList.add(new Customer(cursor.getInt(0),phone,fname,lname,email,name));


            } while (cursor.moveToNext());
        }
        cursor.close();


    }
    /**
     * Queries by email. getData saves this list under its own key.
     */
    void getDataCustomerEmail(String em) {
        Cursor cursor = dbHelper.getDataEmail(em);
        cursor.moveToFirst();
        customerArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                 phone = cursor.getString(1);
                 fname = cursor.getString(2);
                 lname=cursor.getString(3);
                 email=cursor.getString(4);
                String name=fname+" "+lname;
                customerArrayList.add(new Customer(cursor.getInt(0),phone,fname,lname,email,name));


            } while (cursor.moveToNext());
        }
        cursor.close();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            leftWithoutFiltering=true;
        }
        finish();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Sets the flag before the default back handling closes the screen.
        leftWithoutFiltering=true;
        super.onBackPressed();
        finish();
    }

}
