/*
 * Shows a customer's prescriptions in a RecyclerView and lets each row be filtered, edited,
 * deleted, or exported as an A4 PDF that is opened in a viewer or sent to a messaging app. Binding
 * a row reloads the business details from DBHelper into shared fields and sets click handlers that
 * capture that row's position and prescription. The export handlers copy the position into the
 * shared pos field before starting an AsyncTask, because createFirstTable reads the prescription
 * at pos on the background thread. Both AsyncTask classes write the PDF under the app's external
 * files directory, named by the prescription id, and hand a file or content Uri to another app.
 * The Filter rebuilds prescriptionList from prescriptionListFull, and removeItem keeps both lists
 * in step.
 */
package com.jalrinor.optosoft_co_free_app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalrinor.optosoft_co_free_app.R;
import com.jalrinor.optosoft_co_free_app.Utility.DBHelper;
import com.jalrinor.optosoft_co_free_app.activity.AddPrescription;
import com.jalrinor.optosoft_co_free_app.model.Prescription;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionAdapter1 extends RecyclerView.Adapter<PrescriptionAdapter1.MyViewHolder> implements Filterable {

    /**
     * Business details printed in the PDF header; getBusinessDetails fills them on every bind, and
     * the last database row read wins.
     */
    String strphone, straddress, stremail, strname;
    Context context;
    Activity activity;
    /**
     * prescriptionList is what the RecyclerView shows and is rewritten by the filter;
     * prescriptionListFull holds every prescription the filter can choose from.
     */
    List<Prescription> prescriptionList, prescriptionListFull;
    /**
     * Customer details passed in at construction and printed in every PDF header, whatever the
     * business data holds.
     */
    String phone, fname, lname, email;
    DBHelper dbHelper;
    /**
     * Holds the last logo image built by either export task; it is written from the background
     * thread and not read elsewhere in this class.
     */
    Image image;
    /**
     * Business row id read by getBusinessDetails; while it is 0 (its default if no row was ever
     * read) the PDF header prints the company labels with empty values.
     */
    int id;
    /**
     * Logo blob from the business row; null selects the bundled Capture.png asset instead.
     */
    byte[] logo;
    /**
     * pos is the row index createFirstTable reads, so every export click sets it before starting a
     * task; prescriptionId is set when the remove button is tapped.
     */
    int pos, prescriptionId;

    public PrescriptionAdapter1(Context context, String phone, String fname, String lname, String email, List<Prescription> prescriptionList, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.phone = phone;
        this.fname = fname;
        this.lname = lname;
        this.email = email;
        this.prescriptionList = prescriptionList;
        // This snapshot is taken once, at construction. removeItem drops a removed prescription
        // from it too, so the next filter pass does not bring it back.
        prescriptionListFull = new ArrayList<>(prescriptionList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View sublayout = LayoutInflater.from(context).inflate(R.layout.sublayout_for_prescription1, parent, false);
        return new MyViewHolder(sublayout);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        Prescription resPrescription = prescriptionList.get(position);
        // A new DBHelper is made on each bind and kept in the field, so the delete dialog uses the
        // helper from the most recent bind, and business details edited elsewhere show up in the
        // next export after any rebind.
        dbHelper = new DBHelper(context);
        getBusinessDetails();
        // pos ends up as the last bound position, which need not be the row later tapped; that is
        // why each export and remove handler sets pos again before acting.
        pos = position;

        // These strings are copied onto the holder, but the TextViews below read from the list
        // directly.
        holder.type = prescriptionList.get(position).getType();
        holder.visitingdate = prescriptionList.get(position).getDate();
        holder.rsph = prescriptionList.get(position).getRsph();
        holder.lsph = prescriptionList.get(position).getLsph();
        holder.rcyl = prescriptionList.get(position).getRcyl();
        holder.lcyl = prescriptionList.get(position).getLcyl();
        holder.raxis = prescriptionList.get(position).getRaxis();
        holder.laxis = prescriptionList.get(position).getLaxis();
        holder.radd = prescriptionList.get(position).getRadd();
        holder.ladd = prescriptionList.get(position).getLadd();

        // The Add row shows only when the type is exactly "Specacle Lens" (String.equals is
        // case-sensitive); any other type hides it with GONE so it takes no space. Both branches
        // are needed because holders are recycled and would otherwise keep the previous row's
        // visibility.
        if (holder.type.equals("Specacle Lens")) {
            holder.linear_add.setVisibility(View.VISIBLE);
        } else {
            holder.linear_add.setVisibility(View.GONE);
        }

        holder.tvPresType.setText(prescriptionList.get(position).getType());
        holder.tvPresDate.setText(prescriptionList.get(position).getDate());
        // Only the doctor name gets a label prefix; the eye values are shown as stored.
        holder.tvDocName.setText("Doctor Name: " + prescriptionList.get(position).getDoctorname());
        holder.tvrsph.setText(prescriptionList.get(position).getRsph());
        holder.tvlsph.setText(prescriptionList.get(position).getLsph());
        holder.tvrcyl.setText(prescriptionList.get(position).getRcyl());
        holder.tvlcyl.setText(prescriptionList.get(position).getLcyl());
        holder.tvraxis.setText(prescriptionList.get(position).getRaxis());
        holder.tvlaxis.setText(prescriptionList.get(position).getLaxis());
        holder.tvradd.setText(prescriptionList.get(position).getRadd());
        holder.tvladd.setText(prescriptionList.get(position).getLadd());

        // Generates the PDF for this row and then offers it to a messaging app instead of a
        // viewer.
        holder.ibWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the PDF table reads the prescription at pos
                pos = position;
                // The prescription id becomes the file name, so exporting the same prescription
                // again overwrites its earlier PDF.
                new AsyncTaskRunnerWhatsapp(context, String.valueOf(resPrescription.getId())).execute();

            }
        });

        // Opens AddPrescription in edit mode: the id extra says which prescription to load and the
        // boolean extra marks the launch as coming from this list.
        holder.ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(context, AddPrescription.class);
                // getId is passed as whatever type it returns, so AddPrescription must read the
                // extra with the matching getter.
                intent.putExtra("prescriptionid", resPrescription.getId());
                intent.putExtra("prescriptionfrom", true);
                activity.startActivity(intent);
            }
        });

        // Tapping the row body does the same as the PDF button: generate, then open in a PDF
        // viewer.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                new AsyncTaskRunner(context, String.valueOf(resPrescription.getId())).execute();

            }
        });

        holder.ibpdfview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                new AsyncTaskRunner(context, String.valueOf(resPrescription.getId())).execute();
            }
        });
        holder.tvRemarks.setText(resPrescription.getRemarks());
        // Asks before deleting; setCancelable(false) means only Yes or No can close the dialog.
        holder.ibRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                prescriptionId = resPrescription.getId();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Do you want to remove this prescription ?")
                        .setTitle("Prescription")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // deleteData returns the number of rows removed; only a
                                        // count above 0 takes the row out of the adapter, so a
                                        // failed delete leaves the list as it was. removeItem uses
                                        // pos, which this row's remove click set.
                                        if (dbHelper.deleteData(resPrescription.getId()) > 0) {
                                            removeItem(pos);
                                        }
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // No does nothing but close the dialog; the prescription
                                        // stays in both lists.
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * The order matters: the element is looked up by position in prescriptionList before that list
     * shrinks, so prescriptionListFull loses the same object (List.remove(Object) drops the first
     * equals match). Swapping the two removals would take the wrong element out of the full list.
     */
    private void removeItem(int position) {
        prescriptionListFull.remove(prescriptionList.get(position));
        prescriptionList.remove(position);
        // notifyItemRemoved animates the row away; the range change after it rebinds the rows from
        // pos onward so their click handlers capture their new, shifted positions. Example: with 5
        // rows, deleting index 1 moves rows 2 to 4 to indexes 1 to 3, and they are rebound.
        notifyItemRemoved(position);
        notifyItemRangeChanged(pos, prescriptionList.size());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (prescriptionList != null) {
            return prescriptionList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each row view once when the row is inflated; onBindViewHolder then only sets text,
     * visibility and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvPresType, tvPresDate, tvDocName, tvrsph, tvlsph, tvrcyl, tvlcyl, tvraxis, tvlaxis, tvradd, tvladd, tvRemarks;
        String rsph, lsph, rcyl, lcyl, raxis, laxis, radd, ladd, visitingdate, type;
        ImageButton ibWhatsapp, ibEdit, ibRemove, ibpdfview;
        LinearLayout linear_add;
        LinearLayout linearLayout;
        View viewcolor;

        public MyViewHolder(View itemView) {
            super(itemView);

            viewcolor = itemView.findViewById(R.id.viewcolor);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            tvPresType = itemView.findViewById(R.id.tvPresType);
            tvPresDate = itemView.findViewById(R.id.tvPresDate);
            tvDocName = itemView.findViewById(R.id.tvDocName);
            tvrsph = itemView.findViewById(R.id.auto_comp_right_eye_lense_sph);
            tvlsph = itemView.findViewById(R.id.auto_comp_left_eye_lense_sph);
            tvrcyl = itemView.findViewById(R.id.auto_comp_right_eye_lense_cyl);
            tvlcyl = itemView.findViewById(R.id.auto_comp_left_eye_lense_cyl);
            tvraxis = itemView.findViewById(R.id.auto_comp_right_eye_lense_axis);
            tvlaxis = itemView.findViewById(R.id.auto_comp_left_eye_lense_axis);
            tvradd = itemView.findViewById(R.id.auto_comp_right_eye_lense_add);
            tvladd = itemView.findViewById(R.id.auto_comp_left_eye_lense_add);
            linear_add = itemView.findViewById(R.id.linear_add);

            ibWhatsapp = itemView.findViewById(R.id.ib_cart_whatsapp);
            ibEdit = itemView.findViewById(R.id.ib_cart_edit);
            ibRemove = itemView.findViewById(R.id.ib_cart_remove);
            ibpdfview = itemView.findViewById(R.id.ib_cart_pdfview);
            tvRemarks = itemView.findViewById(R.id.txtRemarks);

        }
    }

    /**
     * Builds the PDF for one prescription and opens it in a PDF viewer. onPreExecute shows a
     * progress dialog on the UI thread, doInBackground writes the file off the UI thread, and
     * onPostExecute closes the dialog and starts the viewer or shows a failure toast.
     */
    public class AsyncTaskRunner extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;
        Context context;
        String pdfname;
        String text;
        String pdfpath;
        File pdfFile;
        Uri uri;

        /**
         * The path is fixed at construction: for id 42 the file is <external files
         * dir>/OptoSoft/42.pdf. mkdir creates only the last directory, which is enough because the
         * external files directory itself already exists. The Uri is also made here, before the
         * file is written.
         */
        public AsyncTaskRunner(Context context, String fileName) {
            this.context = context;
            this.text = fileName;
            pdfname = fileName + ".pdf";
            String path = context.getExternalFilesDir(null).getAbsolutePath() + "/OptoSoft";
            File dir = new File(path);
            if (!dir.exists()) dir.mkdir();
            pdfpath = dir.getAbsolutePath() + "/" + pdfname;

            pdfFile = new File(pdfpath);
            uri = getUrifromFile(context, pdfFile);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A4 page with a white background and zero margins, so the logo, header and table
                // span the full page width.
                Rectangle rectangle = new Rectangle(PageSize.getRectangle("A4"));
                rectangle.setBackgroundColor(BaseColor.WHITE);
                Document document = new Document(rectangle);
                document.setMargins(0, 0, 0, 0);
                // FileOutputStream truncates any earlier file of the same name; the writer must be
                // bound before document.open so the content goes to that file.
                PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                pdfWriter.setPdfVersion(PdfWriter.VERSION_1_7);
                document.open();
                try {
                    // Without a stored logo the bundled Capture.png asset is used. A stored blob
                    // that BitmapFactory cannot decode returns null, and the PDF then has no logo.
                    // Either image is re-encoded as PNG (lossless, so the quality value 100 has no
                    // effect) and drawn at 150 percent, centred.
                    if (logo == null) {
                        InputStream asset = context.getResources().getAssets().open("Capture.png");
                        Bitmap bmp = BitmapFactory.decodeStream(asset);
                        asset.close();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        image = Image.getInstance(byteArray);
                        image.scalePercent(150);
                        image.setAlignment(Image.ALIGN_CENTER);
                        document.add(image);
                    } else {
                        Bitmap bmp = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            image = Image.getInstance(byteArray);
                            image.scalePercent(150);
                            image.setAlignment(Image.ALIGN_CENTER);
                            document.add(image);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PdfPTable firstTable = new PdfPTable(1);
                // With business data the header lists company name, email, address and mobile;
                // without it the same labels appear with nothing after them. The customer lines
                // appear either way.
                if (id != 0) {
                    firstTable.addCell(createTextCell("\n\nCompany" + "  :" + strname + "\n" + "Email" + "  :" + stremail + "\n" + "Address" + "  :" + straddress + "\n" + "Mobile" + "  :" + strphone + "\n" + "\nCustomer Name" + "  :" + fname + " " + lname + "\n" + "Mobile" + "  :" + phone + "\n" + "Email" + "  :" + email + "\n\n" + "\n"));
                } else {
                    firstTable.addCell(createTextCell("\n\nCompany" + "  :" + "\n" + "Email" + "  :" + "\n" + "Address" + "  :" + "\n" + "Mobile" + "  :" + "\n" + "\nCustomer Name" + "  :" + fname + " " + lname + "\n" + "Mobile" + "  :" + phone + "\n" + "Email" + "  :" + email + "\n\n" + "\n"));
                }
                document.add(firstTable);
                // The prescription table comes after the header and reads the row at pos.
                PdfPTable table = createFirstTable();
                document.add(table);

                // close finishes and flushes the file; it has to happen before the viewer is
                // started in onPostExecute.
                document.close();
            } catch (Exception e) {
                // Any failure, including a bad pos or an unwritable file, ends here with false,
                // and onPostExecute then only shows a toast. A partly written file may be left
                // behind.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog.dismiss();
            // FLAG_ACTIVITY_NEW_TASK lets the viewer start from a non-Activity context, and the
            // read grant lets the viewer open a content Uri from this app's FileProvider.
            if (success) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "PDF File could not be generated", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected void onPreExecute() {
            // The dialog is built on the Activity rather than the context because a dialog needs
            // an Activity window to show.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Generating PDF File");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Writes the same PDF as AsyncTaskRunner, to the same path, and differs only in onPostExecute,
     * which sends the file to one of two messaging packages.
     */
    public class AsyncTaskRunnerWhatsapp extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;
        Context context;
        String pdfname;
        String text;
        String pdfpath;
        File pdfFile;
        Uri uri;

        /**
         * Same naming as AsyncTaskRunner, so a share and a view of the same prescription write the
         * same file.
         */
        public AsyncTaskRunnerWhatsapp(Context context, String fileName) {
            this.context = context;
            this.text = fileName;
            pdfname = fileName + ".pdf";
            String path = context.getExternalFilesDir(null).getAbsolutePath() + "/OptoSoft";
            File dir = new File(path);
            if (!dir.exists()) dir.mkdir();
            pdfpath = dir.getAbsolutePath() + "/" + pdfname;

            pdfFile = new File(pdfpath);
            uri = getUrifromFile(context, pdfFile);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Rectangle rectangle = new Rectangle(PageSize.getRectangle("A4"));
                rectangle.setBackgroundColor(BaseColor.WHITE);
                Document document = new Document(rectangle);
                document.setMargins(0, 0, 0, 0);
                PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                pdfWriter.setPdfVersion(PdfWriter.VERSION_1_7);
                document.open();
                try {
                    if (logo == null) {
                        InputStream asset = context.getResources().getAssets().open("Capture.png");
                        Bitmap bmp = BitmapFactory.decodeStream(asset);
                        asset.close();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        image = Image.getInstance(byteArray);
                        image.scalePercent(150);
                        image.setAlignment(Image.ALIGN_CENTER);
                        document.add(image);
                    } else {
                        Bitmap bmp = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            image = Image.getInstance(byteArray);
                            image.scalePercent(150);
                            image.setAlignment(Image.ALIGN_CENTER);
                            document.add(image);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PdfPTable firstTable = new PdfPTable(1);
                if (id != 0) {
                    firstTable.addCell(createTextCell("\n\nCompany" + "  :" + strname + "\n" + "Email" + "  :" + stremail + "\n" + "Address" + "  :" + straddress + "\n" + "Mobile" + "  :" + strphone + "\n" + "\nCustomer Name" + "  :" + fname + " " + lname + "\n" + "Mobile" + "  :" + phone + "\n" + "Email" + "  :" + email + "\n\n" + "\n"));
                } else {
                    firstTable.addCell(createTextCell("\n\nCompany" + "  :" + "\n" + "Email" + "  :" + "\n" + "Address" + "  :" + "\n" + "Mobile" + "  :" + "\n" + "\nCustomer Name" + "  :" + fname + " " + lname + "\n" + "Mobile" + "  :" + phone + "\n" + "Email" + "  :" + email + "\n\n" + "\n"));
                }
                document.add(firstTable);
                PdfPTable table = createFirstTable();
                document.add(table);

                document.close();
            } catch (Exception e) {
                // Any failure makes onPostExecute show the toast instead of sharing.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog.dismiss();
            if (success) {

                // resolveActivity returns null when no installed app accepts the intent, which is
                // how the code chooses between the two packages.
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // The first package named is tried first with ACTION_SEND, the PDF MIME type
                    // and the file Uri as EXTRA_STREAM.
                    intent.setPackage("com.whatsapp.w4b");
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (intent.resolveActivity(pm) != null) {
                        context.startActivity(intent);
                    } else {
                        // Only if the first package cannot take the intent is the second package
                        // tried with the same action, type and stream.
                        intent.setPackage("com.whatsapp");
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (intent.resolveActivity(pm) != null) {
                            context.startActivity(intent);
                        } else {
                            // Neither package can take the intent, so the user is told to install
                            // one.
                            Toast.makeText(context, "Please Download Whatsapp Business Or Whatsapp to use this feature", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    // An exception from starting the share is only logged; the user sees nothing.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "PDF File could not be generated", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Generating PDF File");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads every business row in order, so after the loop the fields hold the last row's values.
     * Columns are taken by index: 0 id, 1 name, 2 address, 3 email, 4 phone, 5 logo blob. An empty
     * cursor leaves the fields as they were, which is 0 and null before any row was read.
     */
    void getBusinessDetails() {
        Cursor res = dbHelper.getBusinessData();
        res.moveToFirst();
        if (res.moveToFirst()) {
            do {
                id = res.getInt(0);
                strname = res.getString(1);
                straddress = res.getString(2);
                stremail = res.getString(3);
                strphone = res.getString(4);
                logo = res.getBlob(5);

            } while (res.moveToNext());
        }
        res.close();
    }

    /**
     * The font is set before add because Phrase.add(String) makes its chunk with the paragraph's
     * current font; adding the text first would print it in the default font. The cell has no
     * border so the header reads as plain text.
     */
    public static PdfPCell createTextCell(String text) throws DocumentException, IOException {
        PdfPCell cell = new PdfPCell();
        Paragraph p = new Paragraph();
        p.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.NORMAL, BaseColor.BLACK));
        p.add(text);
        p.setAlignment(Element.ALIGN_LEFT);
        cell.addElement(p);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Up to API 21 a file Uri is used; later versions get a content Uri from the FileProvider
     * whose authority is the package name, and getUriForFile throws IllegalArgumentException if
     * the file is outside that provider's configured paths.
     */
    public static Uri getUrifromFile(Context context, File targetFile) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            uri = Uri.fromFile(targetFile);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName(), targetFile);
        }
        return uri;
    }

    private void viewPdf(String file, String directory) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        File pdfFile = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + directory + "/" + file);
        Uri path = Build.VERSION.SDK_INT >= 24
                ? (FileProvider.getUriForFile(context, "com.jalrinor.optosoft_co_free", pdfFile))
                : (Uri.fromFile(pdfFile));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Builds a 5-column table with a header row and one row per eye (right, then left). The equal
     * relative widths of 100 give each column a fifth of the width. pos must be a valid index into
     * prescriptionList when this runs.
     */
    public PdfPTable createFirstTable() {

        PdfPTable table = new PdfPTable(5);
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
        Font normalfont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.NORMAL);
        try {
            // setWidths throws DocumentException only when the array length differs from the
            // column count; five entries match the five columns here.
            table.setWidths(new int[]{100, 100, 100, 100, 100});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Empty corner cell above the row labels, so the header row lines up with the Sph, Cyl,
        // Axis and Add columns.
        PdfPCell cell11 = new PdfPCell(new Phrase("", font));
        table.addCell(cell11);
        PdfPCell cell12 = new PdfPCell(new Phrase("Sph", font));
        table.addCell(cell12);
        PdfPCell cell13 = new PdfPCell(new Phrase("Cyl", font));
        table.addCell(cell13);
        PdfPCell cell14 = new PdfPCell(new Phrase("Axis", font));
        table.addCell(cell14);
        PdfPCell cell15 = new PdfPCell(new Phrase("Add", font));
        table.addCell(cell15);

        PdfPCell cell21 = new PdfPCell(new Phrase("Right Eye", normalfont));
        table.addCell(cell21);
        // Right-eye values come from the prescription at pos, in the same column order as the
        // header.
        PdfPCell cell22 = new PdfPCell(new Phrase(prescriptionList.get(pos).getRsph(), normalfont));
        table.addCell(cell22);
        PdfPCell cell23 = new PdfPCell(new Phrase(prescriptionList.get(pos).getRcyl(), normalfont));
        table.addCell(cell23);
        PdfPCell cell24 = new PdfPCell(new Phrase(prescriptionList.get(pos).getRaxis(), normalfont));
        table.addCell(cell24);
        PdfPCell cell25 = new PdfPCell(new Phrase(prescriptionList.get(pos).getRadd(), normalfont));
        table.addCell(cell25);

        PdfPCell cell31 = new PdfPCell(new Phrase("Left Eye", normalfont));
        table.addCell(cell31);
        // Left-eye values, read from the same pos, fill the third row.
        PdfPCell cell32 = new PdfPCell(new Phrase(prescriptionList.get(pos).getLsph(), normalfont));
        table.addCell(cell32);
        PdfPCell cell33 = new PdfPCell(new Phrase(prescriptionList.get(pos).getLcyl(), normalfont));
        table.addCell(cell33);
        PdfPCell cell34 = new PdfPCell(new Phrase(prescriptionList.get(pos).getLaxis(), normalfont));
        table.addCell(cell34);
        PdfPCell cell35 = new PdfPCell(new Phrase(prescriptionList.get(pos).getLadd(), normalfont));
        table.addCell(cell35);

        return table;
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on each call, so filtering always goes through the
        // lists held by this adapter.
        return ResPrescriptionFilter;
    }

    /**
     * publishResults replaces the contents of prescriptionList in place and then redraws the whole
     * list.
     */
    private Filter ResPrescriptionFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Prescription> filteredList = new ArrayList<>();
            // A null or empty constraint restores every prescription from prescriptionListFull.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(prescriptionListFull);

            } else {
                // Matched, lower-cased, as a substring of the type, date or doctor name.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Prescription resPrescription : prescriptionListFull) {
                    // Example: the constraint "  Dr " becomes "dr" and keeps any prescription
                    // whose type, date or doctor name contains "dr" in any case.
                    if (resPrescription.getType().toLowerCase().contains(filterPattern) || resPrescription.getDate().toLowerCase().contains(filterPattern) || resPrescription.getDoctorname().toLowerCase().contains(filterPattern)) {
                        filteredList.add(resPrescription);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            // Only values is filled; publishResults reads nothing else from the results.
            filterResults.values = filteredList;

            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // values is always set by performFiltering, so this check holds for every pass the
            // filter runs.
            if (results.values != null) {
                prescriptionList.clear();
                // prescriptionList is the list the caller passed in, not a copy. Clearing and
                // refilling it here changes the caller's list as well.
                prescriptionList.addAll((ArrayList) results.values);
                // The whole list is redrawn because rows can be added or dropped anywhere.
                notifyDataSetChanged();
            }
        }
    };
}
