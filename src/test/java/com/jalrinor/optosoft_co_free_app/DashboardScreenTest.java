package com.jalrinor.optosoft_co_free_app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.activity.DashboardScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardScreenTest {
    @Test
    public void launcherListsStoredCustomers() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertData("9876543210", "Ann", "Lee", "ann@example.com");
        db.insertData("9123456780", "Bob", "Ray", "");
        DashboardScreen activity = Robolectric.setupActivity(DashboardScreen.class);
        RecyclerView list = activity.findViewById(R.id.customer_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCustomerName);
        assertEquals("Ann  Lee", name.getText().toString());
    }
}
