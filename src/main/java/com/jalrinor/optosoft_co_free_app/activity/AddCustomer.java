/*
 * Collects a customer's mobile number, first and last name and optional email, and either inserts
 * a new row through DBHelper and opens AddPrescription, or updates an existing row when the start
 * extras mark it as an edit. onCreate picks the mode. In add mode, once the mobile field holds
 * exactly ten characters, it looks up a stored row by phone and offers that row in a dialog. In
 * edit mode it loads the row for the passed id into the fields. The three lookup helpers all write
 * into the same fields, so the values the later comparisons and intents see come from whichever
 * query ran last. A banner ad and a rewarded video ad are also loaded, and the rewarded ad shows
 * itself as soon as it loads.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.textfield.TextInputEditText;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.Utility.KeyboardUtils;
import com.jalrinor.optosoft_co_free_app.model.Customer;

import java.util.ArrayList;
import java.util.Collections;

public class AddCustomer extends AppCompatActivity implements View.OnClickListener {
    TextInputEditText edMobile, edFName, edLName, edEmail;
    Button btnNext, btnSave;
    ArrayList<Customer> customerArrayList;
    DBHelper dbHelper;
    /**
     * customerid is the row being edited, read from the "customerid" extra. id is written only by
     * getCustomerPhone and holds the id of the row matching a phone lookup.
     */
    int customerid, id;
    /**
     * Shared output of the lookup helpers: each query that finds rows overwrites these, and a
     * query that finds none leaves the previous values in place.
     */
    String strPhone, strFirstName, strLastName, strEmail, from;
    /**
     * Written only by the no-argument getCustomerDetails, which leaves here the id of the last row
     * its full scan returned.
     */
    int lastCustomerId;
    private RewardedVideoAd mRewardedVideoAd;
    ProgressBar progressBar;
    /**
     * Accepts an optional "+digits" part, an optional parenthesised digit group, then a number
     * that starts and ends with a digit with dashes, spaces or dots allowed between. For example
     * "+1 (555) 123-4567" splits into "+1 ", "(555) " and "123-4567".
     */
    String strPhonePattern = "(\\+[0-9]+[\\- \\.]*)?"
            + "(\\([0-9]+\\)[\\- \\.]*)?"
            + "([0-9][0-9\\- \\.]+[0-9])";

    AdView adView;
    /**
     * Static, so one value is shared by every instance for the life of the process. It is set true
     * when the user picks the stored customer in the dialog and is never reset in this class.
     */
    public static boolean storedCustomerUsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quk_sale_cust_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dbHelper = new DBHelper(this);
        from = "add";
        initViews();

        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
        // Only onRewardedVideoAdLoaded does anything: it shows the ad right away, so the video
        // appears without any user action. The other callbacks are left empty.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        // With no extras the screen is in add mode. With extras, the "addcustomer" flag decides
        // whether edit mode is set up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean isEdit = extras.getBoolean("addcustomer", false);
            customerid = extras.getInt("customerid", 0);
            // The full scan runs first, then the id lookup overwrites the name fields with the
            // edited row. If the id matches no row, the fields keep the last scanned row's values
            // and setAllData shows those.
            getCustomerDetails();
            if (isEdit) {
                getSupportActionBar().setTitle("Edit Customer");
                getCustomerDetails(customerid);

                setAllData();
                btnNext.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);

                // In edit mode only btnSave is visible and it routes to checkUpdate instead of
                // checkValidations.
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUpdate();
                    }
                });
            }
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Add Customer");
            edMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on every change that leaves exactly ten characters, including deleting
                    // back down to ten. Typing an eleventh character does not trigger a lookup.
                    if (charSequence.length() == 10) {
                        // Block touches while looking up an existing customer by phone
                        progressBar.setVisibility(View.VISIBLE);
                        // Touches are blocked while the lookup runs. The lookup is synchronous, so
                        // both branches below clear the flag again before this callback returns.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        getCustomerPhone(edMobile.getText().toString());
                        // getCustomerPhone only overwrites strPhone when a row matches. With no
                        // match, strPhone keeps its earlier value, and the dialog opens only if
                        // that value equals the typed number.
                        if (edMobile.getText().toString().equals(strPhone)) {
                            setParticularData();
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkValidations();
                }
            });
        }

    }


    /**
     * Must run before anything else touches the views. onCreate calls it before the ad setup and
     * the mode branch, both of which use the buttons and fields.
     */
    private void initViews() {
        edMobile = findViewById(R.id.cust_mobile);
        edFName = findViewById(R.id.cust_first_name);
        edLName = findViewById(R.id.cust_last_name);
        edEmail = findViewById(R.id.cust_email);
        progressBar = findViewById(R.id.cust_progressbar);
        btnNext = findViewById(R.id.btn_cust_dtl_next);
        btnSave = findViewById(R.id.btn_cust_dtl_save);
        // The three required fields get a grey label followed by a red asterisk. Email gets none
        // because validation accepts an empty email.
        edFName.setHint(Html.fromHtml("<font color=\"#707E90\">First Name</font>" +
                "<font color=\"#FF0000\">*</font>"));
        edLName.setHint(Html.fromHtml("<font color=\"#707E90\">Last Name</font>" +
                "<font color=\"#FF0000\">*</font>"));
        edMobile.setHint(Html.fromHtml("<font color=\"#707E90\">Mobile</font>" +
                "<font color=\"#FF0000\">*</font>"));

    }

    /**
     * Shows the stored customer's name and email from the shared fields. Tapping the row copies
     * them into the inputs and closes the dialog, leaving the mobile field as typed.
     */
    void setParticularData() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        LinearLayout linearLayout = dialog.findViewById(R.id.linearlayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edFName.setText(strFirstName);
                edLName.setText(strLastName);
                edEmail.setText(strEmail);
                storedCustomerUsed = true;
                dialog.cancel();
            }
        });


        TextView nameTV = dialog.findViewById(R.id.txt_Name);
        nameTV.setText(strFirstName + " " + strLastName);
        TextView emailTV = dialog.findViewById(R.id.txt_Email);
        emailTV.setText(strEmail);

        // This overrides the earlier setCancelable(false). Back or an outside tap now dismisses
        // the dialog without copying anything or setting storedCustomerUsed.
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Copies whatever the last lookup left in the shared fields, so it is only meaningful right
     * after one has run.
     */
    void setAllData() {
        edMobile.setText(strPhone);
        edFName.setText(strFirstName);
        edLName.setText(strLastName);
        edEmail.setText(strEmail);
    }

    /**
     * Handles only the next-button id, and only hides the keyboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cust_dtl_next:
                KeyboardUtils.hideKeyboard(AddCustomer.this);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(AddCustomer.this);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: empty mobile, empty first name, empty last name, mobile length exactly
     * ten, stored-customer match, then email format only when email is non-empty. The first
     * failing check shows its toast and stops.
     */
    private void checkValidations() {
        if (edMobile.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.mobile_empty), Toast.LENGTH_SHORT).show();
        } else if (edFName.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.fName_empty), Toast.LENGTH_SHORT).show();
        } else if (edLName.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.lName_empty), Toast.LENGTH_SHORT).show();
        } else {
            String emailID = edEmail.getText().toString().trim();
            if (edMobile.getText().length() == 10) {
                // This overwrites id and the name fields. When no row matches the number, the
                // comparison below runs against whatever an earlier lookup left.
                getCustomerPhone(edMobile.getText().toString());
                // When phone, first name and last name all equal the stored row, nothing is
                // inserted and the prescription form opens for that stored customer.
                if (edMobile.getText().toString().equals(strPhone) && edFName.getText().toString().equals(strFirstName) &&
                        edLName.getText().toString().equals(strLastName)) {
                    // Phone, first name and last name must all match; email is not compared. A
                    // match reuses that row's id and inserts nothing.
                    Intent i = new Intent(getApplicationContext(), AddPrescription.class);
                    i.putExtra("addprescription", true);
                    i.putExtra("customerid", id);
                    startActivity(i);
                    finish();
                } else {
                    if (edEmail.getText().toString().length() != 0) {
                        if (Patterns.EMAIL_ADDRESS.matcher(emailID).matches()) {
                            dbHelper.insertData(edMobile.getText().toString(), edFName.getText().toString(),
                                    edLName.getText().toString(), emailID);
                            // After the insert, lastCustomerId holds the id of the last row the
                            // full scan returns, and that id is passed on as the customer id.
                            getCustomerDetails();
                            Intent i = new Intent(getApplicationContext(), AddPrescription.class);
                            i.putExtra("addprescription", true);
                            i.putExtra("customerid", lastCustomerId);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(this, "Enter valid EmialID", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty email is stored as the raw field text, which is empty, without
                        // format checking.
                        dbHelper.insertData(edMobile.getText().toString(), edFName.getText().toString(),
                                edLName.getText().toString(), edEmail.getText().toString());
                        // The new row is assumed to be the last one the full scan returns, so
                        // lastCustomerId becomes the id passed to AddPrescription.
                        getCustomerDetails();
                        Intent i = new Intent(getApplicationContext(), AddPrescription.class);
                        i.putExtra("addprescription", true);
                        i.putExtra("customerid", lastCustomerId);
                        startActivity(i);
                        finish();
                    }

                }

            } else {
                Toast.makeText(getApplicationContext(), "Enter Valid Number", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Uses the same order of checks as checkValidations but calls updateCustomer on customerid.
     * The screen closes only when the update reports true; on false it shows nothing and stays
     * open.
     */
    private void checkUpdate() {
        if (edMobile.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.mobile_empty), Toast.LENGTH_SHORT).show();
        } else if (edFName.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.fName_empty), Toast.LENGTH_SHORT).show();
        } else if (edLName.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.lName_empty), Toast.LENGTH_SHORT).show();
        } else {
            customerArrayList = new ArrayList<>();
            if (edMobile.getText().length() == 10) {
                String email = edEmail.getText().toString().trim();
                if (edEmail.getText().toString().length() != 0) {
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        boolean isupdated = dbHelper.updateCustomer(customerid, edMobile.getText().toString(),
                                edFName.getText().toString(), edLName.getText().toString(), email);
                        if (isupdated) {
                            Toast.makeText(this, "CustomerData Edited Successfully",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "Enter valid EmialID", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    boolean isupdated = dbHelper.updateCustomer(customerid, edMobile.getText().toString(),
                            edFName.getText().toString(), edLName.getText().toString(), edEmail.getText().toString());
                    if (isupdated) {
                        Toast.makeText(this, "CustomerData Edited Successfully",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }


            } else {
                Toast.makeText(getApplicationContext(), "Enter Valid Number", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Each row overwrites lastCustomerId and the name fields, so after the loop they hold the last
     * row's values; on an empty table they keep their previous values.
     */
    void getCustomerDetails() {
        // The first moveToFirst result is ignored; the second one decides whether there are any
        // rows to read.
        Cursor cursor = dbHelper.getCustomerData();
        cursor.moveToFirst();
        customerArrayList = new ArrayList<Customer>();
        Collections.reverse(customerArrayList);
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position: 0 is the id, 1 the phone, 2 the first name, 3 the
                // last name and 4 the email.
                lastCustomerId = cursor.getInt(0);
                strPhone = cursor.getString(1);
                strFirstName = cursor.getString(2);
                strLastName = cursor.getString(3);
                strEmail = cursor.getString(4);
                // The display name joins first and last with one space, e.g. "Ann" and "Lee"
                // become "Ann Lee".
                String name = strFirstName + " " + strLastName;
                customerArrayList.add(new Customer(lastCustomerId, strPhone, strFirstName, strLastName, strEmail, name));
            } while (cursor.moveToNext());
        }
        // Closed in every case, including an empty result, because it sits after the if.
        cursor.close();
    }

    /**
     * Fills only the four string fields. If several rows come back, the last one wins. id and
     * lastCustomerId are not touched.
     */
    void getCustomerDetails(int customerid) {
        Cursor cursor = dbHelper.getDataID(customerid);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                strPhone = cursor.getString(1);
                strFirstName = cursor.getString(2);
                strLastName = cursor.getString(3);
                strEmail = cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Same column layout as the scans above, but it also sets id. When no row matches, every
     * shared field keeps its previous value.
     */
    void getCustomerPhone(String phone) {
        Cursor cursor = dbHelper.getDataPhone(phone);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(0);
                strPhone = cursor.getString(1);
                strFirstName = cursor.getString(2);
                strLastName = cursor.getString(3);
                strEmail = cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


}
