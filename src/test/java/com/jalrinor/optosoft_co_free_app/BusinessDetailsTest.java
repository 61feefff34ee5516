/*
 * Drives the business details screen end to end under Robolectric. Gallery is a fake content
 * provider that serves PNG files of chosen sizes, and pick feeds one of them to the screen's image
 * chooser as an activity result. storedLogoWidth decodes the logo blob of the last business row to
 * show which image was saved. The single test covers the required logo, a refused size, the first
 * save, reopening and editing, an invalid email and an oversized image that must leave the stored
 * row unchanged, and a successful edit. It ends with a PDF export whose text must carry the edited
 * company name.
 */
package com.jalrinor.optosoft_co_free_app;

import static com.jalrinor.optosoft_co_free_app.Screens.click;
import static com.jalrinor.optosoft_co_free_app.Screens.db;
import static com.jalrinor.optosoft_co_free_app.Screens.next;
import static com.jalrinor.optosoft_co_free_app.Screens.start;
import static com.jalrinor.optosoft_co_free_app.Screens.text;
import static com.jalrinor.optosoft_co_free_app.Screens.toast;
import static com.jalrinor.optosoft_co_free_app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.jalrinor.optosoft_co_free_app.activity.BusinessDetails;
import com.jalrinor.optosoft_co_free_app.activity.DashboardScreen;
import com.jalrinor.optosoft_co_free_app.activity.ViewCustomer;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BusinessDetailsTest {
    /** The gallery: answers the picked image's file path and its bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider instance; pick sets it before each
         * result, so query and openFile both see the newest file.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row holding a storage path that ends in the current
            // file's name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/storage/emulated/0/Pictures/" + image.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opens the real cached file read-only, which is how the picked image's bytes
                // reach the screen.
                return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The screen needs no writes from the gallery, so these report that nothing changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a width x height PNG in the gallery that loadImagefromGallery opens. */
    static void pick(Activity screen, int width, int height) throws Exception {
        // The width goes into the file name, so a 300-wide pick writes logo300.png and successive
        // picks do not overwrite each other.
        Gallery.image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(screen, R.id.buttonLoadPicture);
        // The button must start an ACTION_PICK intent. Its result then arrives with a content URI
        // on the gallery.test authority that the test registers.
        Intent pickIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/" + width)));
    }

    /**
     * Column 5 of the business row is the logo blob. The last row is read, so this reflects the
     * latest save.
     */
    static int storedLogoWidth() {
        Cursor cursor = db().getBusinessData();
        cursor.moveToLast();
        byte[] logo = cursor.getBlob(5);
        return BitmapFactory.decodeByteArray(logo, 0, logo.length).getWidth();
    }

    @Test
    public void businessDetailsNeedALogoAndSaveOnce() throws Exception {
        Screens.forgetFileProviderRoots();
        // Registers Gallery under gallery.test, so the URIs that pick returns resolve to it.
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        DashboardScreen dashboard = start(DashboardScreen.class, new Intent());
        shadowOf(dashboard).clickMenuItem(R.id.action_business_details);
        BusinessDetails screen = next(dashboard, BusinessDetails.class);
        type(screen, R.id.bus_name, "Clear Sight");
        type(screen, R.id.cust_address, "1 Main Road");
        type(screen, R.id.cust_email, "shop@example.com");
        type(screen, R.id.cust_mobile, "9000000001");
        click(screen, R.id.btn_cust_dtl_next);
        // Saving without a logo only shows a toast and writes no row.
        assertEquals("Required logo.Logo Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", toast());
        assertEquals(0, db().getBusinessData().getCount());

        // A 300x100 image is refused when picked, while a 200x50 one is accepted and shown.
        pick(screen, 300, 100);
        assertEquals("Image Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", toast());
        pick(screen, 200, 50);
        assertNotNull(((ImageView) screen.findViewById(R.id.imgView)).getDrawable());
        click(screen, R.id.btn_cust_dtl_next);
        assertEquals("Business details updated successfully.", toast());
        assertTrue(screen.isFinishing());
        next(screen, DashboardScreen.class);
        assertEquals(1, db().getBusinessData().getCount());
        assertEquals(200, storedLogoWidth());

        // Reopening the screen loads the saved row into the form and shows the stored logo.
        screen = start(BusinessDetails.class, new Intent());
        assertEquals("Clear Sight", text(screen, R.id.bus_name));
        assertEquals("9000000001", text(screen, R.id.cust_mobile));
        assertNotNull(((ImageView) screen.findViewById(R.id.imgView)).getDrawable());
        type(screen, R.id.bus_name, "Clearer Sight");
        pick(screen, 100, 40);
        // An invalid email blocks the save, so the stored name, the email and the 200-wide logo
        // must still be those of the first save.
        type(screen, R.id.cust_email, "not-an-email");
        click(screen, R.id.btn_cust_dtl_next);
        assertEquals("Enter valid EmialID", toast());
        Cursor stored = db().getBusinessData();
        stored.moveToLast();
        assertEquals("Clear Sight", stored.getString(1));
        assertEquals("shop@example.com", stored.getString(3));
        assertEquals(200, storedLogoWidth());

        type(screen, R.id.cust_email, "shop@example.com");
        pick(screen, 500, 200);
        // The toast count is taken after the oversized pick, so the save click itself must show
        // exactly one more toast repeating the size message. It must also keep the screen open,
        // start nothing and leave the stored logo 200 wide.
        int toasts = ShadowToast.shownToastCount();
        click(screen, R.id.btn_cust_dtl_next);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Image Size : Only 240x63 pixel (jpg, png, jpeg) allowed.", toast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(200, storedLogoWidth());

        // A valid 100x40 pick then saves as an edit: there is still one row, the logo is 100 wide,
        // and exactly one dashboard start follows.
        pick(screen, 100, 40);
        click(screen, R.id.btn_cust_dtl_next);
        assertEquals("Edit Business Details succesfully.", toast());
        assertEquals(1, db().getBusinessData().getCount());
        assertEquals(100, storedLogoWidth());
        assertEquals(DashboardScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Seeds customer 1 with a prescription so that ViewCustomer's PDF button has something to
        // export. The file OptoSoft/1.pdf under external files must show the edited company name.
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        db().insertData("Specacle Lens", "01/01/2026", 1, "-1.00", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "Dr Rao", "", "", "", "", "");
        ViewCustomer view = PrescriptionRowsTest.open(ViewCustomer.class);
        PrescriptionRowsTest.tapAndRun(view, R.id.ib_cart_pdfview);
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "OptoSoft/1.pdf");
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1).contains("Company  :Clearer Sight"));
    }
}
