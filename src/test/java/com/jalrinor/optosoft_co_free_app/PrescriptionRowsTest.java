/*
 * Robolectric tests for the actions on each prescription row, in both ViewCustomer and
 * EditCustomerlist. Before each test, customer 1 is seeded with one spectacle prescription that
 * has ADD values. The row's PDF, view and WhatsApp actions write OptoSoft/1.pdf under the external
 * files directory, and the tests read it back with iText. The view and send intents point at a
 * content URI for that file. The remove action and the list filter are checked against both the
 * database and the adapter. Business details are added to the database partway through some tests,
 * to show that they end up in the PDF header.
 */
package com.jalrinor.optosoft_co_free_app;

import static com.jalrinor.optosoft_co_free_app.Screens.click;
import static com.jalrinor.optosoft_co_free_app.Screens.db;
import static com.jalrinor.optosoft_co_free_app.Screens.row;
import static com.jalrinor.optosoft_co_free_app.Screens.start;
import static com.jalrinor.optosoft_co_free_app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Filterable;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.jalrinor.optosoft_co_free_app.activity.EditCustomerlist;
import com.jalrinor.optosoft_co_free_app.activity.ViewCustomer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionRowsTest {
    @Before
    public void seed() throws Exception {
        Screens.forgetFileProviderRoots();
        db().insertData("9876543210", "Ann", "Lee", "ann@example.com");
        db().insertData("Specacle Lens", "01/01/2026", 1, "-1.00", "-0.50", "90", "+1.25", "", "", "",
                "", "-1.25", "-0.75", "80", "+1.50", "", "", "", "", "Dr Rao", "", "", "", "", "");
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Both screens are opened for customer 1 with the addcustomer flag, then switched to the
        // prescription history, so one helper serves either class.
        T activity = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("customerid", 1).putExtra("addcustomer", true));
        click(activity, R.id.tvPrescription);
        return activity;
    }

    /** Taps a row's control and lets the PDF task run to its end. */
    static void tapAndRun(Activity screen, int control) {
        // The AsyncTask executor is swapped for a paused one, so the PDF task queued by the tap
        // runs only when runAll is called. The idle call after it lets main-thread work posted by
        // the task finish before the caller looks for a started activity.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        row(screen, R.id.my_Prescription_history, 0).findViewById(control).performClick();
        executor.runAll();
        Screens.idle();
    }

    static String pdfText(PdfReader reader) throws Exception {
        return PdfTextExtractor.getTextFromPage(reader, 1);
    }

    static int logoWidth(PdfReader reader) {
        // The page's first XObject is taken as the logo, and its pixel width tells the images
        // apart: 120 when no logo is stored, 200 after the 200×50 bitmap is saved. If the page has
        // no XObject, iterator().next() throws.
        PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(xobjects.get(xobjects.getKeys().iterator().next()));
        return image.getAsNumber(PdfName.WIDTH).intValue();
    }

    @Test
    public void pdfHoldsBusinessCustomerAndLensValues() throws Exception {
        // Both screens write to the same file, named after prescription id 1.
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "OptoSoft/1.pdf");

        ViewCustomer view = open(ViewCustomer.class);
        tapAndRun(view, R.id.ib_cart_pdfview);
        Intent sent = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("application/pdf", sent.getType());
        // The file is shared through a content URI whose authority is the package name, at
        // prescriptions/1.pdf, not through a file path.
        assertEquals("content://com.jalrinor.optosoft_co_free_app/prescriptions/1.pdf", sent.getData().toString());
        // Without the read grant, the viewer app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = pdfText(reader);
        // With no business row, the labels still appear and their values are empty.
        assertTrue(text, text.contains("Company  :\nEmail  :\nAddress  :\nMobile  :"));
        assertTrue(text, text.contains("Customer Name  :Ann Lee\nMobile  :9876543210\nEmail  :ann@example.com"));
        // The eye row lists SPH, CYL, AXIS and ADD in that order, matching the seeded -1.00,
        // -0.50, 90, +1.25.
        assertTrue(text, text.contains("Right Eye -1.00 -0.50 90 +1.25"));
        assertTrue(text, text.contains("Left Eye -1.25 -0.75 80 +1.50"));
        assertEquals(120, logoWidth(reader));

        // A 200-pixel-wide PNG is stored as the business logo, so the width check can tell it from
        // the 120-wide image used before.
        Bitmap logo = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        db().insertBusinessData("Clear Sight", "1 Main Road", "shop@example.com", "9000000001", png.toByteArray());
        EditCustomerlist edit = open(EditCustomerlist.class);
        // In EditCustomerlist the PDF is opened by tapping the row's linearlayout, not the
        // ib_cart_pdfview button.
        tapAndRun(edit, R.id.linearlayout);
        assertEquals("application/pdf", shadowOf(edit).getNextStartedActivity().getType());
        // The second run writes over the same 1.pdf, so the file is opened again to read the new
        // header.
        reader = new PdfReader(pdf.getPath());
        text = pdfText(reader);
        assertTrue(text, text.contains("Company  :Clear Sight\nEmail  :shop@example.com\nAddress  :1 Main Road\nMobile  :9000000001"));
        assertEquals(200, logoWidth(reader));
    }

    /** Runs the prescription list's filter and gives the number of rows it leaves. */
    static int filtered(Activity screen, String text) throws InterruptedException {
        // A one-element array lets the listener lambda set a flag that the waiting check can read.
        boolean[] done = {false};
        ((Filterable) Screens.list(screen, R.id.my_Prescription_history).getAdapter()).getFilter()
                .filter(text, count -> done[0] = true);
        Screens.await(() -> done[0]);
        return Screens.list(screen, R.id.my_Prescription_history).getAdapter().getItemCount();
    }

    @Test
    public void removeAsksAndYesDeletesTheRow() throws Exception {
        EditCustomerlist screen = open(EditCustomerlist.class);
        row(screen, R.id.my_Prescription_history, 0).findViewById(R.id.ib_cart_remove).performClick();
        // The negative button cancels, so the prescription is still stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(1, db().getDataPrescrption(1).getCount());

        row(screen, R.id.my_Prescription_history, 0).findViewById(R.id.ib_cart_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(0, db().getDataPrescrption(1).getCount());
        // Yes removes the row from both the database and the adapter.
        assertEquals(0, Screens.list(screen, R.id.my_Prescription_history).getAdapter().getItemCount());

        // Two records are added for the filter check: a spectacle lens on 03/01 and a contact lens
        // on 04/01.
        db().insertData("Specacle Lens", "03/01/2026", 1, "-1.00", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "Dr Rao", "", "", "", "", "");
        db().insertData("Contact Lens", "04/01/2026", 1, "-2.00", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "Dr Sen", "", "", "", "", "");
        ViewCustomer view = open(ViewCustomer.class);
        // The lower-case "contact" matches only "Contact Lens", so the filter looks at the type
        // and ignores case.
        assertEquals(1, filtered(view, "contact"));
        assertEquals(2, filtered(view, ""));
        // Row 0 is the contact lens added last. Removing it must leave "Specacle Lens" as the only
        // row.
        row(view, R.id.my_Prescription_history, 0).findViewById(R.id.ib_cart_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, filtered(view, ""));
        assertEquals("Specacle Lens", text(row(view, R.id.my_Prescription_history, 0), R.id.tvPresType));
    }

    static void installSharer(String pkg) throws Exception {
        // The share component is named after the package plus ".Share", so each fake app gets its
        // own component.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(share);
        // ACTION_SEND, the PDF MIME type and the DEFAULT category together let an implicit send of
        // a PDF resolve to this component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("application/pdf");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(share, filter);
    }

    @Test
    public void whatsAppSharePrefersBusinessThenWhatsApp() throws Exception {
        ViewCustomer screen = open(ViewCustomer.class);
        tapAndRun(screen, R.id.ib_cart_whatsapp);
        // With no WhatsApp app installed, the tap shows a toast and starts nothing.
        assertEquals("Please Download Whatsapp Business Or Whatsapp to use this feature", Screens.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        installSharer("com.whatsapp");
        tapAndRun(screen, R.id.ib_cart_whatsapp);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The share intent is sent to the WhatsApp package and carries the PDF's content URI as
        // EXTRA_STREAM.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("content://com.jalrinor.optosoft_co_free_app/prescriptions/1.pdf",
                sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "OptoSoft/1.pdf").length() > 0);

        // Once both apps are installed, the business app is chosen.
        installSharer("com.whatsapp.w4b");
        tapAndRun(screen, R.id.ib_cart_whatsapp);
        assertEquals("com.whatsapp.w4b", shadowOf(screen).getNextStartedActivity().getPackage());

        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "OptoSoft/1.pdf");
        // The business row has no logo, to check that a null logo does not stop the header text
        // from being written.
        db().insertBusinessData("Clear View Opticals", "1 Main Road", "care@clearview.example", "9822001122", null);
        for (Activity rows : new Activity[]{open(ViewCustomer.class), open(EditCustomerlist.class)}) {
            // The old PDF is deleted before each run, so the text read back must come from the
            // file that run wrote.
            pdf.delete();
            tapAndRun(rows, R.id.ib_cart_whatsapp);
            String text = pdfText(new PdfReader(pdf.getPath()));
            assertTrue(text, text.contains("Company  :Clear View Opticals\nEmail  :care@clearview.example"));
        }
    }
}
