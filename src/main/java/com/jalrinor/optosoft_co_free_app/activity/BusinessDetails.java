/*
 * Shows a form for one business record (name, address, email, mobile and logo) and saves it
 * through DBHelper. onCreate reads the stored rows into the fields and keeps the values of the
 * last row. That row's id later decides whether Next inserts a new row (id 0) or updates the
 * existing one. A gallery pick decodes the chosen image into bitmapimage and checks its extension
 * and size. checkValidations then uses bitmapimage, logo and id to choose a branch, checks the
 * mobile, name and optional email, saves, and opens DashboardScreen. Each failed check shows a
 * toast and leaves the screen open.
 */
package com.jalrinor.optosoft_co_free_app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.Utility.KeyboardUtils;
import com.jalrinor.optosoft_co_free_app.model.Business;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class BusinessDetails extends AppCompatActivity {
    AdView adView;
    Button btnNext;
    ImageView btnGallery;
    TextInputEditText edMobile, edbussinessName, edEmail, edAddress;
    DBHelper dbHelper;
    /**
     * Row id read by getBusinessDetails. It stays 0 when no row was read, and checkValidations
     * then inserts a row instead of updating one.
     */
    int id;
    /**
     * Image decoded from the latest gallery pick, or null if nothing was picked during this visit.
     * It keeps the decoded image even when onActivityResult rejects its extension or size, so
     * checkValidations checks its size again before saving.
     */
    Bitmap bitmapimage;
    /**
     * Request code sent with the gallery pick and matched again in onActivityResult.
     */
    private static int RESULT_LOAD_IMG = 1;
    String imgDecodableString;
    ArrayList<Business> businessArrayList;
    String fname, address, email, phone;
    /**
     * Logo bytes from the last stored row. An update reuses them when no new image was picked.
     */
    byte[] logo;
    /**
     * PNG bytes of the picked logo, filled only in the insert branch of checkValidations.
     */
    byte[] byteArray;
    ImageView imgView;
    String emailAddress;

    /**
     * Binds the views and requests an ad, then fills the form from the stored business before the
     * Next handler is set. The read must come after dbHelper is created.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_deilas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Business Details");
        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        edMobile = findViewById(R.id.cust_mobile);
        edbussinessName = findViewById(R.id.bus_name);
        edEmail = findViewById(R.id.cust_email);
        edAddress = findViewById(R.id.cust_address);
        btnNext = findViewById(R.id.btn_cust_dtl_next);
        btnGallery = findViewById(R.id.buttonLoadPicture);
        imgView = findViewById(R.id.imgView);
        // The red asterisk marks the field as required, and checkValidations rejects an empty
        // mobile or name.
        edMobile.setHint(Html.fromHtml("<font color=\"#707E90\">Mobile</font><font color=\"#FF0000\">*</font>"));
        dbHelper = new DBHelper(this);
        edbussinessName.setHint(Html.fromHtml("<font color=\"#707E90\">Bussiness Name</font><font color=\"#FF0000\">*</font>"));
        // getBusinessDetails already ends by calling setAllData, so both calls put the same values
        // in the fields.
        getBusinessDetails();
        setAllData();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(BusinessDetails.this);
                // checkValidations checks the fields, saves once and opens the dashboard.
                checkValidations();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen and saves nothing.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in this order: mobile not empty, name not empty, then, inside one try, the logo
     * branch chosen by id and bitmapimage, then a mobile of exactly 10 characters and an email
     * that is either empty or matches Patterns.EMAIL_ADDRESS. Only a full pass writes through
     * DBHelper and moves on to DashboardScreen. Any exception thrown inside the try ends in the
     * required-logo toast at the bottom.
     */
    @SuppressLint("RestrictedApi")
    private void checkValidations() {
        if (edMobile.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.mobile_empty), Toast.LENGTH_SHORT).show();
        }
        else if(edbussinessName.getText().toString().length()==0){
            Toast.makeText(this,"Required Bussiness Name", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
            // id 0 means no stored row was read, so this branch inserts a new row and needs a
            // picked image.
            if(id==0) {

                // With no picked image, bitmapimage is null, this call throws, and the catch shows
                // the required-logo message. The bounds are inclusive: 240x63 passes, while 241x63
                // or 240x64 fails.
                if (bitmapimage.getWidth() <= 240 && bitmapimage.getHeight() <= 63) {
                    ImageView imageView = findViewById(R.id.imgView);
                    imageView.setImageBitmap(bitmapimage);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the bytes, and the
                    // stored logo is PNG even when a jpg was picked.
                    bitmapimage.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byteArray = bos.toByteArray();
                    // length counts characters, so "9876543210" passes, while "987654321" or an
                    // 11-digit entry fails with the mobile message.
                    if (edMobile.getText().length() == 10 && edbussinessName.getText().toString().length()!= 0) {
                        emailAddress = edEmail.getText().toString().trim();
                        // This emptiness test uses the untrimmed text, but the pattern test uses
                        // the trimmed text. Input of only spaces therefore counts as given and
                        // then fails as an invalid email.
                        if (edEmail.getText().toString().length()!=0)
                        {
                            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                                dbHelper.insertBusinessData(edbussinessName.getText().toString(), edAddress.getText().toString(), emailAddress,
                                        edMobile.getText().toString(),byteArray);
                                Toast.makeText(BusinessDetails.this, "Business details updated successfully.", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), DashboardScreen.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(BusinessDetails.this, "Enter valid EmialID", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // With the email left empty, the row is saved with the raw email text
                            // and no pattern check.
                            dbHelper.insertBusinessData(edbussinessName.getText().toString(), edAddress.getText().toString(), edEmail.getText().toString(),
                                    edMobile.getText().toString(),byteArray);
                            Toast.makeText(BusinessDetails.this, "Business details updated successfully.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getApplicationContext(), DashboardScreen.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else {
                        Toast.makeText(BusinessDetails.this, "Enter Valid Mobile Number.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BusinessDetails.this, "Image Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", Toast.LENGTH_LONG).show();
                }

            }
            else {
                // No image was picked during this visit, so the update keeps the stored logo
                // bytes. If no logo was stored, logo is null, logo.length throws, and the catch
                // shows the required-logo message.
                if(bitmapimage==null){
                    Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                    // decodeByteArray returns null when the bytes are not a readable image. In
                    // that case the view is left unchanged and the update still goes ahead.
                    if (bitmap != null) {
                        imgView.setImageBitmap(bitmap);
                    }
                    if (edMobile.getText().length() == 10 && edbussinessName.getText().toString().length()!= 0) {
                        emailAddress = edEmail.getText().toString().trim();
                        if (edEmail.getText().toString().length()!=0)
                        {
                            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                                dbHelper.updateBusinessdetilas(id, edbussinessName.getText().toString(), edAddress.getText().toString(),
                                        emailAddress, edMobile.getText().toString(),logo);
                                Intent intent = new Intent(getApplicationContext(), DashboardScreen.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(BusinessDetails.this, "Enter valid EmialID", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            dbHelper.updateBusinessdetilas(id, edbussinessName.getText().toString(), edAddress.getText().toString(),
                                    edEmail.getText().toString(), edMobile.getText().toString(),logo);
                            Intent intent = new Intent(getApplicationContext(), DashboardScreen.class);
                            startActivity(intent);
                            finish();
                        }}
                    else {
                        Toast.makeText(BusinessDetails.this, "Enter Valid Mobile Number.", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // This local hides the byteArray field, so only this update sees the newly
                    // encoded PNG bytes.
                    byte[] byteArray;
                    // A logo that does not fit stops here; the update runs only when the field
                    // checks below pass.
                    if (bitmapimage.getWidth() <= 240 && bitmapimage.getHeight() <= 63) {
                        imgView.setImageBitmap(bitmapimage);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmapimage.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byteArray = bos.toByteArray();
                    } else {
                        Toast.makeText(BusinessDetails.this, "Image Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Same mobile and email rules as the insert branch. On success this path shows
                    // the edit message instead.
                    if (edMobile.getText().length() == 10 && edbussinessName.getText().toString().length() != 0) {
                            emailAddress = edEmail.getText().toString().trim();
                            if (edEmail.getText().toString().length()!=0)
                            {
                                if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                                    dbHelper.updateBusinessdetilas(id,edbussinessName.getText().toString(), edAddress.getText().toString(),
                                            emailAddress, edMobile.getText().toString(),byteArray);
                                    Toast.makeText(BusinessDetails.this, "Edit Business Details succesfully.", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), DashboardScreen.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(BusinessDetails.this, "Enter valid EmialID", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                dbHelper.updateBusinessdetilas(id,edbussinessName.getText().toString(), edAddress.getText().toString(),
                                        edEmail.getText().toString(), edMobile.getText().toString(),byteArray);
                                Toast.makeText(BusinessDetails.this, "Edit Business Details succesfully.", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), DashboardScreen.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(BusinessDetails.this, "Enter Valid Mobile Number.", Toast.LENGTH_LONG).show();
                        }

                }


            }
            }
            catch (Exception e){
                // Reached by any exception raised in the branches above, so this message names the
                // logo whatever the cause was.
                Toast.makeText(BusinessDetails.this,"Required logo.Logo Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Reads the business rows in cursor order and adds each one to businessArrayList. The shared
     * fields are overwritten for every row, so after the loop id, fname, address, email, phone and
     * logo hold the last row. Columns are read by position: 0 id, 1 name, 2 address, 3 email, 4
     * phone, 5 logo blob. With no rows the fields keep their earlier values, and id stays 0.
     */
    void getBusinessDetails() {
        Cursor cursor = dbHelper.getBusinessData();
        cursor.moveToFirst();
        businessArrayList = new ArrayList<>();
        Collections.reverse(businessArrayList);
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(0);
                fname = cursor.getString(1);
                address = cursor.getString(2);
                email = cursor.getString(3);
                phone = cursor.getString(4);
                logo = cursor.getBlob(5);
                businessArrayList.add(new Business(id,fname,address,email,phone,logo));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before setAllData runs, because setAllData uses only the copied
        // fields.
        cursor.close();
        setAllData();
    }

    /**
     * Copies the shared fields into the form. The logo view changes only when logo holds bytes
     * that decode as an image.
     */
    void setAllData() {
        edbussinessName.setText(fname);
        edAddress.setText(address);
        edEmail.setText(email);
        edMobile.setText(phone);
        if(logo!=null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Opens the system picker on external images. The choice comes back to onActivityResult with
     * request code RESULT_LOAD_IMG.
     */
    public void loadImagefromGallery(View view) {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);


    }

    /**
     * Takes the extension from the file path in the MediaStore DATA column and decodes the image
     * itself from the content stream. A picked image is shown only when its extension is jpg, png
     * or jpeg and it is at most 240x63. Any exception, such as a null cursor from query, ends in
     * the generic message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        try {
            // When an Image is picked
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {

                // Get the Image from data

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);


                imgDecodableString = cursor.getString(columnIndex);
                cursor.close();
                InputStream inputStream = getContentResolver().openInputStream(selectedImage);
                // decodeStream returns null for data it cannot decode. A null bitmap with an
                // accepted extension then throws at getWidth below and reaches the generic catch.
                bitmapimage =
                        BitmapFactory.decodeStream(inputStream, null, null);
                inputStream.close();
                // The extension is the last dot-separated part of the file name, in lower case:
                // "my.logo.PNG" gives "png".
                String[] nameParts = Uri.parse(imgDecodableString).getLastPathSegment().split("\\.");
                String extension = nameParts[nameParts.length - 1].toLowerCase();



                // Matching is exact text after lower-casing, so "logo.PNG" passes, while
                // "logo.webp" or a name without a dot fails.
                if (extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg")) {
                    // Uses the same inclusive bounds as checkValidations. A rejected image is not
                    // shown, but it stays in bitmapimage.
                    if (bitmapimage.getWidth() <= 240 && bitmapimage.getHeight() <= 63) {
                        ImageView imageView = findViewById(R.id.imgView);
                        // Show the picked image
                        imageView.setImageBitmap(bitmapimage);
                    } else {
                        Toast.makeText(BusinessDetails.this, "Image Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BusinessDetails.this, "Image Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when the picker was cancelled, another request code arrived, or no data
                // came back.
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }

    }

}
