/*
 * Lists customers in a RecyclerView and rebuilds both the list and its adapter on every onResume,
 * so changes made in the add, edit or filter screens show up on return. getCustomerData loads
 * either a one-shot filter result or every row of the customer table. The filter result is one
 * that CustomerListFilter left in the default shared preferences, flagged by its static matchFound
 * or emailMatchFound. The search box filters the current adapter as the text changes, and onResume
 * reapplies any text already typed to the new adapter. Back asks through ExitDialog before
 * finishing.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.adapter.CustomerListAdapter;
import com.jalrinor.optosoft_co_free_app.model.Customer;

import java.util.ArrayList;

/**
 * The launcher: every customer in a searchable list, a button to add one, and a menu with the
 * filter, the business details and the rate-app dialog.
 */
public class DashboardScreen extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText edSearch;
    FloatingActionButton fabAddCustomer;
    DBHelper dbHelper;
    ArrayList<Customer> customerArrayList;
    CustomerListAdapter customerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_screen);
        getSupportActionBar().setTitle("Customers");
        dbHelper = new DBHelper(this);
        recyclerView = findViewById(R.id.customer_list);
        edSearch = findViewById(R.id.edSearch);
        fabAddCustomer = findViewById(R.id.fabAddCustomer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A search restored with the screen comes before onResume builds the list, which
                // then applies it.
                if (customerListAdapter != null) {
                    customerListAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        fabAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddCustomer.class));
            }
        });
    }

    /**
     * Reloads the list each time the screen comes back, so added, edited and filtered customers
     * show at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCustomerData();
        // A new adapter is made on each resume, which drops earlier filtering; the search text is
        // reapplied just below.
        customerListAdapter = new CustomerListAdapter(this, customerArrayList);
        recyclerView.setAdapter(customerListAdapter);
        if (edSearch.length() > 0) {
            customerListAdapter.getFilter().filter(edSearch.getText());
        }
    }

    /**
     * After a filter match, the customers that CustomerListFilter stored are shown once; otherwise
     * every customer in the table.
     */
    void getCustomerData() {
        // The flags are cleared after one read, so the next resume shows the whole table again.
        // When both flags are set, matchFound wins and the "customerArrayList" key is read. A
        // missing key yields an empty list through the "[]" default.
        if (CustomerListFilter.matchFound || CustomerListFilter.emailMatchFound) {
            String key = CustomerListFilter.matchFound ? "customerArrayList" : "customerArrayList1";
            String json = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "[]");
            customerArrayList = new Gson().fromJson(json, new TypeToken<ArrayList<Customer>>() {
            }.getType());
            CustomerListFilter.matchFound = false;
            CustomerListFilter.emailMatchFound = false;
            return;
        }
        customerArrayList = new ArrayList<>();
        Cursor cursor = dbHelper.getCustomerData();
        if (cursor.moveToFirst()) {
            do {
                // Cursor columns: 0 id, 1 phone, 2 first name, 3 last name, 4 email. The display
                // name joins first and last name with one space.
                String fname = cursor.getString(2);
                String lname = cursor.getString(3);
                customerArrayList.add(new Customer(cursor.getInt(0), cursor.getString(1), fname, lname,
                        cursor.getString(4), fname + " " + lname));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other item falls through to the default handling.
        switch (item.getItemId()) {
            case R.id.action_filter:
                startActivity(new Intent(this, CustomerListFilter.class));
                return true;
            case R.id.action_business_details:
                startActivity(new Intent(this, BusinessDetails.class));
                return true;
            case R.id.action_rate_app:
                // Shows the rate dialog tinted with the app's primary color, without a listener.
                new RateAppDialog().createRateAppDialog(this).setColor(R.color.colorPrimary).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The listener is attached after the dialog is created and before it is shown. Yes closes
        // the dashboard; no does nothing here.
        ExitDialog exitDialog = new ExitDialog().createExistDialog(this).setColor(R.color.colorPrimary);
        exitDialog.clicker = new DialogClicker() {
            @Override
            public void yesClicked() {
                finish();
            }

            @Override
            public void noClicked() {
            }
        };
        exitDialog.show();
    }
}
