/*
 * Shows a list of eye prescriptions for one customer in a RecyclerView, filters it by a search
 * string, and gives each row edit, delete, view-as-PDF and share-as-PDF actions. Binding a row
 * reloads the business details from DBHelper into adapter fields. The two AsyncTask classes read
 * those fields, the customer fields passed to the constructor and the row at the shared pos index,
 * and write a one-page A4 PDF with iText. One task opens the PDF in a viewer and the other sends
 * it to a messaging app. Every click handler sets pos before starting a task, because
 * createFirstTable reads prescriptionList.get(pos) on the background thread.
 */
package com.jalrinor.optosoft_co_free_app.adapter;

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

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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

/**
 * Binds Prescription rows and acts as their search Filter, keeping a visible list and a full list
 * side by side.
 */
public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.MyViewHolder> implements Filterable {

    Context context;
    List<Prescription> prescriptionList;
    /**
     * id is the business row id loaded by getBusinessDetails, and it stays 0 until a business row
     * has been read.
     */
    int id, prescriptionId;
    /**
     * The first four are the customer's details and come from the constructor, so they are the
     * same for every row and every PDF. The str* fields are business details reloaded from the
     * database on each bind.
     */
    String fname, lname, phone, email, strname, strphone, stremail, straddress;
    Image image;
    /**
     * The business logo blob from column 5. When it is null, the PDF tasks fall back to the
     * bundled Capture.png asset.
     */
    byte[] logo;
    Activity activity;
    /**
     * Index into prescriptionList of the row that the next PDF or removal acts on. It is shared by
     * all rows and overwritten on each bind and each click.
     */
    int pos;

    List<Prescription> prescriptionListFull;

    public PrescriptionAdapter(Context context, String phone, String fname, String lname, String email, List<Prescription> prescriptionList, Activity activity) {
        super();

        this.context = context;
        this.activity = activity;
        this.phone = phone;
        this.fname = fname;
        this.lname = lname;
        this.email = email;
        this.prescriptionList = prescriptionList;
        // A snapshot taken once at construction, less what removeItem deletes. Filtering always
        // rebuilds the visible list from this copy.
        prescriptionListFull = new ArrayList<>(prescriptionList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view to its parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.sublayout_for_prescription, viewGroup, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The record is captured here so that each listener acts on the id of the record bound at
        // this moment.
        final Prescription resPrescription = prescriptionList.get(position);
        // Each bind creates a DBHelper and refreshes the business fields, so a PDF uses the
        // business data as it stood at the most recent bind.
        dbHelper = new DBHelper(context);
        getBusinessDetails();
        pos = position;

        // Copies the record's values onto the holder alongside the text views below.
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

        // The Add row is shown only when the type equals this exact string. The comparison is
        // case-sensitive and needs a non-null type.
        if (holder.type.equals("Specacle Lens"))
            holder.linear_add.setVisibility(View.VISIBLE);
        else
            holder.linear_add.setVisibility(View.GONE);

        holder.tvPresType.setText(prescriptionList.get(position).getType());
        holder.tvPresDate.setText(prescriptionList.get(position).getDate());
        holder.tvDocName.setText("Doctor Name: " + prescriptionList.get(position).getDoctorname());
        holder.tvrsph.setText(prescriptionList.get(position).getRsph());
        holder.tvlsph.setText(prescriptionList.get(position).getLsph());
        holder.tvrcyl.setText(prescriptionList.get(position).getRcyl());
        holder.tvlcyl.setText(prescriptionList.get(position).getLcyl());
        holder.tvraxis.setText(prescriptionList.get(position).getRaxis());
        holder.tvlaxis.setText(prescriptionList.get(position).getLaxis());
        holder.tvradd.setText(prescriptionList.get(position).getRadd());
        holder.tvladd.setText(prescriptionList.get(position).getLadd());

        holder.ibWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the PDF table is built from the row at pos
                pos = position;
                // The prescription id becomes the file name, so id 42 writes 42.pdf and replaces
                // any earlier PDF for that record.
                AsyncTaskRunnerWhatsapp asyncTaskRunnerWhatsapp = new AsyncTaskRunnerWhatsapp(context, String.valueOf(resPrescription.getId()));
                asyncTaskRunnerWhatsapp.execute();
            }
        });

        holder.ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen, passing the record id and a true flag under these extra
                // keys.
                Intent intent = new Intent(context, AddPrescription.class);
                intent.putExtra("prescriptionid", resPrescription.getId());
                intent.putExtra("prescriptionfrom", true);
                activity.startActivity(intent);
            }
        });

        // Tapping the row body does the same as the PDF button: it builds the PDF and opens it in
        // a viewer.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                AsyncTaskRunner runner = new AsyncTaskRunner(context, String.valueOf(resPrescription.getId()));
                runner.execute();
            }
        });

        holder.ibpdfview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                AsyncTaskRunner runner = new AsyncTaskRunner(context, String.valueOf(resPrescription.getId()));
                runner.execute();
            }
        });

        holder.tvRemarks.setText(resPrescription.getRemarks());

        holder.ibRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pos = position;
                prescriptionId = resPrescription.getId();
                // The dialog is built on the activity, not the context, because a dialog needs an
                // activity window to show in.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage("Do you want to remove this prescription ?");
                builder1.setTitle("Prescription");
                // Not cancelable, so the user has to answer Yes or No.
                builder1.setCancelable(false);
                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            public void onClick(DialogInterface dialog, int id) {

                                // deleteData returns a count. Only a positive result removes the
                                // row from the lists, so a delete that changes nothing leaves the
                                // row on screen.
                                Integer flag = dbHelper.deleteData(resPrescription.getId());
                                if (flag > 0)
                                    removeItem(pos);
                            }
                        });
                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
    }

    /**
     * prescriptionList is the list the caller passed in, so removals here also change the caller's
     * list.
     */
    private void removeItem(int position) {
        // The element is looked up by index before it is removed from the visible list, then
        // removed from the full list by equality. This keeps a deleted record from returning when
        // the filter is cleared.
        prescriptionListFull.remove(prescriptionList.get(position));
        prescriptionList.remove(position);
        // notifyItemRemoved animates the removal. The range change then rebinds the rows after it,
        // because their listeners captured their old positions. Example: removing index 2 from 5
        // rows leaves 4, and rows from index 2 onward rebind.
        notifyItemRemoved(position);
        notifyItemRangeChanged(pos, prescriptionList.size());
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report 0 items.
        if (prescriptionList != null && prescriptionList.size() > 0) {
            return prescriptionList.size();
        }
        return 0;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults changes the adapter's list.
     */
    private Filter ResPrescriptionFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Prescription> filteredList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                // An empty or null query restores every record in the full list.
                filteredList.addAll(prescriptionListFull);
            } else {
                // Matched, lower-cased, as a substring of the type, date or doctor name.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Prescription item : prescriptionListFull) {
                    // Example: the query " CON " becomes "con" and matches a type such as "Contact
                    // Lens". Type, date and doctor name must all be non-null for the matching to
                    // work.
                    if (item.getType().toLowerCase().contains(filterPattern) || item.getDate().toLowerCase().contains(filterPattern) || item.getDoctorname().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the contents of prescriptionList in place rather than swapping the
            // reference, so the caller's list also shows the filtered records.
            if (results.values != null) {
                prescriptionList.clear();
                prescriptionList.addAll((ArrayList<Prescription>) results.values);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return ResPrescriptionFilter;
    }

    /**
     * Looks up every child view once per inflated row, so onBindViewHolder only sets values and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View viewcolor;
        TextView tvPresType, tvPresDate, tvDocName, tvrsph, tvlsph, tvrcyl, tvlcyl, tvraxis, tvlaxis, tvradd, tvladd;
        ImageButton ibWhatsapp, ibEdit, ibRemove, ibpdfview;
        LinearLayout linearLayout, linear_add;

        String type, visitingdate, rsph, lsph, rcyl, lcyl, raxis, laxis, radd, ladd;
        TextView tvRemarks;

        public MyViewHolder(View view) {
            super(view);
            viewcolor = view.findViewById(R.id.viewcolor);
            linearLayout = view.findViewById(R.id.linearlayout);
            tvPresType = view.findViewById(R.id.tvPresType);
            tvPresDate = view.findViewById(R.id.tvPresDate);
            tvDocName = view.findViewById(R.id.tvDocName);
            tvrsph = view.findViewById(R.id.auto_comp_right_eye_lense_sph);
            tvlsph = view.findViewById(R.id.auto_comp_left_eye_lense_sph);
            tvrcyl = view.findViewById(R.id.auto_comp_right_eye_lense_cyl);
            tvlcyl = view.findViewById(R.id.auto_comp_left_eye_lense_cyl);
            tvraxis = view.findViewById(R.id.auto_comp_right_eye_lense_axis);
            tvlaxis = view.findViewById(R.id.auto_comp_left_eye_lense_axis);
            tvradd = view.findViewById(R.id.auto_comp_right_eye_lense_add);
            tvladd = view.findViewById(R.id.auto_comp_left_eye_lense_add);
            linear_add = view.findViewById(R.id.linear_add);

            ibWhatsapp = view.findViewById(R.id.ib_cart_whatsapp);
            ibEdit = view.findViewById(R.id.ib_cart_edit);
            ibRemove = view.findViewById(R.id.ib_cart_remove);
            ibpdfview = view.findViewById(R.id.ib_cart_pdfview);
            tvRemarks = view.findViewById(R.id.txtRemarks);
        }
    }

    /**
     * Set on every bind and also used by the delete handler, which always runs after at least one
     * bind.
     */
    DBHelper dbHelper;

    /**
     * Walks all business rows and keeps the values of the last one. Columns are read by index: 0
     * id, 1 name, 2 address, 3 email, 4 phone, 5 logo. With no rows, the fields keep their earlier
     * values, so id stays 0 on first use.
     */
    void getBusinessDetails() {
        Cursor data = dbHelper.getBusinessData();


        data.moveToFirst();
        if (data.moveToFirst()) {
            do {
                id = data.getInt(0);
                strname = data.getString(1);
                straddress = data.getString(2);
                stremail = data.getString(3);
                strphone = data.getString(4);
                logo = data.getBlob(5);
            } while (data.moveToNext());
        }
        // The cursor is closed once its values have been copied into fields.
        data.close();
    }

    /**
     * The true argument makes iText scale the image to fit the cell width.
     */
    public static PdfPCell createImageCell(String path) throws DocumentException, IOException {
        Image img = Image.getInstance(path);
        PdfPCell cell = new PdfPCell(img, true);
        return cell;
    }

    /**
     * Wraps the text in a borderless cell, in 18-point black Times Roman, left-aligned.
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
     * Writes the PDF for one prescription in the background, then opens it in a PDF viewer.
     */
    public class AsyncTaskRunner extends AsyncTask<Void, Void, Boolean> {
        String pdfpath, pdfname, text;
        File pdfFile;
        Context context;
        ProgressDialog progressDialog;
        Uri uri;

        /**
         * Runs on the UI thread. The app-specific external files directory is created by Android,
         * so mkdir only has to add the one OptoSoft level below it.
         */
        public AsyncTaskRunner(Context context, String fileName) {

            this.context = context;
            text = fileName;
            pdfname = text + ".pdf";
            File filedir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/OptoSoft");
            if (!filedir.exists()) {
                filedir.mkdir();
            }
            pdfpath = filedir.getAbsolutePath() + "/" + pdfname;
            pdfFile = new File(pdfpath);
            // The shareable Uri is worked out here so that onPostExecute can use it without
            // touching the file again.
            uri = getUrifromFile(context, pdfFile);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A white A4 page with zero margins, so the logo and tables span the full page
                // width.
                Rectangle pageSize = new Rectangle(PageSize.getRectangle("A4"));
                pageSize.setBackgroundColor(BaseColor.WHITE);
                Document document = new Document(pageSize);
                document.setMargins(0, 0, 0, 0);


                // The writer must be attached before document.open(), or nothing is written to the
                // file.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                writer.setPdfVersion(PdfWriter.VERSION_1_7);
                document.open();

                try {
                    // A null logo uses the bundled asset. A stored logo that BitmapFactory cannot
                    // decode returns null and the PDF is written with no logo.
                    if (logo == null) {
                        InputStream asset = context.getResources().getAssets().open("Capture.png");
                        Bitmap bmp = BitmapFactory.decodeStream(asset);
                        asset.close();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The Bitmap is re-encoded as PNG bytes because iText's Image.getInstance
                        // takes encoded image data, not an Android Bitmap.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        image = Image.getInstance(stream.toByteArray());
                        // Drawn at 150 percent of the image's natural size and centred above the
                        // tables.
                        image.scalePercent(150);
                        image.setAlignment(Element.ALIGN_CENTER);
                        document.add(image);
                    } else {
                        Bitmap bmp = BitmapFactory.decodeByteArray(logo, 0, logo.length);

                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            image = Image.getInstance(stream.toByteArray());
                            image.scalePercent(150);
                            image.setAlignment(Element.ALIGN_CENTER);
                            document.add(image);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                PdfPTable firsttable = new PdfPTable(1);
                // id is non-zero only after getBusinessDetails found a business row. Otherwise the
                // company labels print with no values and only the customer details are filled in.
                if (id != 0) {
                    firsttable.addCell(createTextCell(
                            "\n\n" +
                                    "Company  :" + strname +
                                    "\nEmail  :" + stremail +
                                    "\nAddress  :" + straddress +
                                    "\nMobile  :" + strphone +
                                    "\n\nCustomer Name  :" + fname + " " + lname +
                                    "\nMobile  :" + phone +
                                    "\nEmail  :" + email +
                                    "\n\n\n"));
                } else {
                    firsttable.addCell(createTextCell(
                            "\n\n" +
                                    "Company  :" +
                                    "\nEmail  :" +
                                    "\nAddress  :" +
                                    "\nMobile  :" +
                                    "\n\nCustomer Name  :" + fname + " " + lname +
                                    "\nMobile  :" + phone +
                                    "\nEmail  :" + email +
                                    "\n\n\n"));
                }

                document.add(firsttable);
                // Adds the lens table for the row at pos, which must still be a valid index when
                // this background step runs.
                document.add(createFirstTable());
                document.close();

                return true;
            } catch (Exception e) {
                return false;
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the activity and cannot be dismissed by the user until
            // onPostExecute closes it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Generating PDF File");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog.dismiss();
            if (success) {
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when the context is not an
                // activity. The read grant lets the viewer open a content Uri from FileProvider.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "PDF File could not be generated", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * API 21 and below get a plain file Uri, and API 22 and above get a FileProvider content Uri.
     * The FileProvider call needs a provider registered under the app's package name as its
     * authority.
     */
    public static Uri getUrifromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT <= 21)
            return Uri.fromFile(file);
        else
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }

    /**
     * Builds a viewer intent for a named file in a named subdirectory of the app's external files
     * directory.
     */
    private void viewPdf(String file, String directory) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs an empty VM policy, which replaces any earlier one and turns off all VM-level
        // StrictMode detections for the process.
        StrictMode.setVmPolicy(builder.build());

        // Get the File location and file name.
        File pdfFile = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + directory + "/" + file);

        Uri path;
        // From API 24 a content Uri with this fixed authority is used. Earlier versions get a file
        // Uri.
        if (Build.VERSION.SDK_INT >= 24)
            path = FileProvider.getUriForFile(context, "com.jalrinor.optosoft_co_free", pdfFile);
        else
            path = Uri.fromFile(pdfFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        context.startActivity(intent);
    }

    /**
     * Builds a 3-row by 5-column table: a header row with an empty corner, then the right-eye and
     * left-eye values of the prescription at pos.
     */
    public PdfPTable createFirstTable() {
        PdfPTable table = new PdfPTable(5);
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
        Font normalfont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.NORMAL);
        try {
            // The five equal relative widths give each column a fifth of the table. The array
            // length must equal the column count, or setWidths throws DocumentException.
            table.setWidths(new int[]{100, 100, 100, 100, 100});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // The empty first header cell sits above the "Right Eye" and "Left Eye" row labels.
        table.addCell(new PdfPCell(new Phrase("", font)));
        table.addCell(new PdfPCell(new Phrase("Sph", font)));
        table.addCell(new PdfPCell(new Phrase("Cyl", font)));
        table.addCell(new PdfPCell(new Phrase("Axis", font)));
        table.addCell(new PdfPCell(new Phrase("Add", font)));

        table.addCell(new PdfPCell(new Phrase("Right Eye", normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getRsph(), normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getRcyl(), normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getRaxis(), normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getRadd(), normalfont)));

        table.addCell(new PdfPCell(new Phrase("Left Eye", normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getLsph(), normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getLcyl(), normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getLaxis(), normalfont)));
        table.addCell(new PdfPCell(new Phrase(prescriptionList.get(pos).getLadd(), normalfont)));

        return table;
    }

    /**
     * Writes the same PDF as AsyncTaskRunner, then sends it as an attachment to a messaging app
     * instead of opening it.
     */
    public class AsyncTaskRunnerWhatsapp extends AsyncTask<Void, Void, Boolean> {
        String pdfpath, pdfname, text;
        File pdfFile;
        Context context;
        ProgressDialog progressDialog;
        Uri uri;

        public AsyncTaskRunnerWhatsapp(Context context, String fileName) {

            this.context = context;
            text = fileName;
            pdfname = text + ".pdf";
            // The same directory and file name as the viewer task, so both tasks write to the same
            // file for a given prescription.
            File filedir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/OptoSoft");
            if (!filedir.exists()) {
                filedir.mkdir();
            }
            pdfpath = filedir.getAbsolutePath() + "/" + pdfname;
            pdfFile = new File(pdfpath);
            uri = getUrifromFile(context, pdfFile);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Rectangle pageSize = new Rectangle(PageSize.getRectangle("A4"));
                pageSize.setBackgroundColor(BaseColor.WHITE);
                Document document = new Document(pageSize);
                document.setMargins(0, 0, 0, 0);


                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                writer.setPdfVersion(PdfWriter.VERSION_1_7);
                document.open();

                try {
                    if (logo == null) {
                        InputStream asset = context.getResources().getAssets().open("Capture.png");
                        Bitmap bmp = BitmapFactory.decodeStream(asset);
                        asset.close();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        image = Image.getInstance(stream.toByteArray());
                        image.scalePercent(150);
                        image.setAlignment(Element.ALIGN_CENTER);
                        document.add(image);
                    } else {
                        Bitmap bmp = BitmapFactory.decodeByteArray(logo, 0, logo.length);

                        if (bmp != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            image = Image.getInstance(stream.toByteArray());
                            image.scalePercent(150);
                            image.setAlignment(Element.ALIGN_CENTER);
                            document.add(image);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                PdfPTable firsttable = new PdfPTable(1);
                // Same choice as in the viewer task: company values appear only when a business
                // row was found.
                if (id != 0) {
                    firsttable.addCell(createTextCell(
                            "\n\n" +
                                    "Company  :" + strname +
                                    "\nEmail  :" + stremail +
                                    "\nAddress  :" + straddress +
                                    "\nMobile  :" + strphone +
                                    "\n\nCustomer Name  :" + fname + " " + lname +
                                    "\nMobile  :" + phone +
                                    "\nEmail  :" + email +
                                    "\n\n\n"));
                } else {
                    firsttable.addCell(createTextCell(
                            "\n\n" +
                                    "Company  :" +
                                    "\nEmail  :" +
                                    "\nAddress  :" +
                                    "\nMobile  :" +
                                    "\n\nCustomer Name  :" + fname + " " + lname +
                                    "\nMobile  :" + phone +
                                    "\nEmail  :" + email +
                                    "\n\n\n"));
                }

                document.add(firsttable);
                document.add(createFirstTable());
                document.close();

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Generating PDF File");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog.dismiss();
            if (success) {
                // Tries the first package name. If resolveActivity finds no handler there, it
                // retries with the second package name, and it shows a toast when neither is
                // installed.
                PackageManager pm = context.getPackageManager();
                Intent sendPdf;
                sendPdf = new Intent(Intent.ACTION_VIEW);
                sendPdf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    sendPdf.setPackage("com.whatsapp.w4b");
                    // ACTION_SEND with the PDF as EXTRA_STREAM, so the target app receives the
                    // file Uri as an attachment.
                    sendPdf.setAction(Intent.ACTION_SEND);
                    sendPdf.setType("application/pdf");
                    sendPdf.putExtra(Intent.EXTRA_STREAM, uri);
                    if (sendPdf.resolveActivity(pm) != null)
                        context.startActivity(sendPdf);
                    else {
                        sendPdf.setPackage("com.whatsapp");
                        sendPdf.setAction(Intent.ACTION_SEND);
                        sendPdf.setType("application/pdf");
                        sendPdf.putExtra(Intent.EXTRA_STREAM, uri);
                        if (sendPdf.resolveActivity(pm) != null)
                            context.startActivity(sendPdf);
                        else {
                            Toast.makeText(context, "Please Download Whatsapp Business Or Whatsapp to use this feature", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The same failure toast as in the viewer task when doInBackground returned false.
                Toast.makeText(context, "PDF File could not be generated", Toast.LENGTH_LONG).show();
            }
        }
    }
}
