/*
 * Stores any customers given in the customers system property, opens the dashboard, then prints
 * its action bar title, one line per customer row read from the laid-out list, and the row count.
 */
package com.jalrinor.optosoft_co_free_app;

import static com.jalrinor.optosoft_co_free_app.Screens.db;
import static com.jalrinor.optosoft_co_free_app.Screens.list;
import static com.jalrinor.optosoft_co_free_app.Screens.row;
import static com.jalrinor.optosoft_co_free_app.Screens.text;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints the screen it opens on (see README).
 * -Dcustomers="mobile,first,last,email;..." stores customers first, as on a phone in use.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        for (String customer : System.getProperty("customers", "").split(";")) {
            // Appending three commas and splitting with limit -1 always gives at least four
            // fields, so "555" becomes ["555","","",""].
            String[] f = (customer + ",,,").split(",", -1);
            // With no property the split yields one empty entry, which this skips.
            if (!customer.isEmpty()) db().insertData(f[0], f[1], f[2], f[3]);
        }
        Activity screen = DashboardScreenTest.launch();
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        // list() lays the list out at 1080 by 20000 so each row gets a bound view holder that
        // row() can read.
        int count = list(screen, R.id.customer_list).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View customer = row(screen, R.id.customer_list, i);
            System.out.println(text(customer, R.id.tvCustomerName) + " | " + text(customer, R.id.tvCustomerMobile)
                    + " | " + text(customer, R.id.tvCustomerEmail));
        }
        System.out.println("== " + count + " customers");
    }
}
