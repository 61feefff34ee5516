/*
 * Keeps three SQLite tables (customers, Prescrption rows tied to a customer by CustomerID, and
 * business details with an image) and offers insert, query, update and delete methods over them.
 * The framework helper opens the database file on the first getReadableDatabase or
 * getWritableDatabase call, and runs onCreate to build the tables when the file is new. Customer
 * and Prescrption rows are linked only by the CustomerID value, with no foreign key, so removing a
 * customer together with its prescriptions takes two delete calls. Query methods return open
 * cursors that the caller reads and closes.
 */
package com.jalrinor.optosoft_co_free_app.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    public Context context;
    public String DB_PATH;
   /**
    * File name of the database in the app's private databases directory.
    */
   public static final String DATABASE_NAME = "MyDBName.db";
    /**
     * SQLite matches table names without regard to case, so these lowercase constants name the
     * same tables that onCreate creates as Customer and Prescrption.
     */
    public static final String PRESCRIPTION_TABLE = "prescrption";
    public static final String CUSTOMER_TABLE = "customer";
    public static final String BUSINESS_TABLE = "business";
    public DBHelper(Context context) {
        // Version 1 is passed with a null cursor factory; onUpgrade runs only when this number is
        // raised above the version stored in an existing file.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

      @Override
    public void onCreate(SQLiteDatabase db) {
       // ID integer primary key aliases the rowid, so inserts that leave ID out get the next free
       // id, e.g. 1, 2, 3 on a new table.
       db.execSQL("create table Customer (ID integer primary key,Mobile" +
               " text,FirstName text,LastName text,Email text)");
       // The measurement columns are text, so values are kept and compared as strings; CustomerID
       // has numeric affinity and holds the ID of the owning Customer row.
       db.execSQL("create table  Prescrption (ID integer primary key,Type text,Date text,CustomerID number," +
               "R_SPH text,R_CYL text,R_AXIS text,R_ADD text,R_VA text,R_VN text," +
               "R_DIA text,R_BC text,L_SPH text,L_CYL text,L_AXIS text,L_ADD text," +
               "L_VA text,L_VN text,L_DIA text,L_BC text,DoctorName text,L_K1 text,L_K2 text,R_K1 text,R_K2 text,Remarks text)");
        // Image is declared text, but text affinity leaves blob values unchanged, so the byte
        // arrays put through ContentValues stay blobs.
        db.execSQL("create table "+ BUSINESS_TABLE +" (ID integer primary key,FirstName text,Address text," +
                "Email text,Mobile text,Image text)");



    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    private SQLiteDatabase upgradeTo2(SQLiteDatabase db)
    {
        db.beginTransaction();
        try
        {
            db.execSQL(CUSTOMER_TABLE);
            db.execSQL(PRESCRIPTION_TABLE);
            db.execSQL(BUSINESS_TABLE);
            db.setTransactionSuccessful();
        }
        catch(Exception e)
        {
            Log.e("TAG", "onUpgrade failed");
        }
        finally
        {
            db.endTransaction();
        }

        return db;
    }


    /**
     * Adds one business row whose ID SQLite assigns; the row id that insert returns is dropped, so
     * the method returns true in every case.
     */
    public boolean insertBusinessData(String fname,String address,String email,
                                     String mobile,byte[] imageArry){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FirstName", fname);
        contentValues.put("Address",address);
        contentValues.put("Email",email);
        contentValues.put("Mobile",mobile);
        contentValues.put("Image",imageArry);
        db.insert(BUSINESS_TABLE,null, contentValues );
        return true;
    }

    /**
     * Returns all business rows; with no rows the cursor is empty, not null.
     */
    public Cursor getBusinessData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + BUSINESS_TABLE, null);
    }
    /**
     * Overwrites every column of the row whose ID matches; the result is true only when at least
     * one row matched, so an unknown id updates 0 rows and gives false.
     */
    public boolean updateBusinessdetilas(int id,String fname,String address,
                                   String email,String mobile,byte[] image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FirstName",fname);
        contentValues.put("Address",address );
        contentValues.put("Email",email );
        contentValues.put("Mobile", mobile);
        contentValues.put("Image",image );
        Log.e("address",address);

        return (db.update(BUSINESS_TABLE, contentValues, "ID=?", new String[]{String.valueOf(id)})) > 0;
    }

    /**
     * Customer overload of insertData: four strings select this one, while the prescription
     * overload takes 25 arguments including an int customer id.
     */
    public boolean insertData(String mobile,String firstname,String lastname,String email){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Mobile", mobile);
        contentValues.put("FirstName",firstname);
        contentValues.put("LastName",lastname);
        contentValues.put("Email",email);
        db.insert(CUSTOMER_TABLE,null, contentValues );
        return true;
    }
    public Cursor getCustomerData(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from Customer", null);
    }

    /**
     * The int id is written straight into the SQL text, so no selection arguments are needed; no
     * match gives an empty cursor.
     */
    public Cursor getDataID(int ID){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from Customer where ID="+ID, null);
    }
    /**
     * Exact match bound as a selection argument; String.valueOf turns a null phone into the text
     * null, which matches only a Mobile stored as that string.
     */
    public Cursor getDataPhone(String phone){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from Customer where Mobile=?", new String[]{String.valueOf(phone)});
    }

    /**
     * SQLite's default BINARY collation makes this comparison case-sensitive, so Anna and anna do
     * not match each other.
     */
    public Cursor getDataFname(String fname){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT  * FROM Customer WHERE FirstName = ?", new String[]{String.valueOf(fname)});
        Log.e("fnamedata",fname);
        return cursor;
    }
    public Cursor getDataLname(String lname){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("SELECT  * FROM Customer WHERE LastName = ?", new String[]{String.valueOf(lname)});
    }
    public Cursor getDataEmail(String email){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("SELECT  * FROM Customer WHERE Email = ?", new String[]{String.valueOf(email)});
    }


    /**
     * Replaces all four customer fields of the row with this id; true when at least one row
     * matched.
     */
    public boolean updateCustomer(int id, String mobile,String firstname,String lastname,String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Mobile",mobile);
        contentValues.put("FirstName",firstname);
        contentValues.put("LastName",lastname);
        contentValues.put("Email",email);
        return (db.update("Customer", contentValues, "ID=?", new String[]{String.valueOf(id)})) > 0;
    }


    /**
     * Stores one Prescrption row; Cust_id must be the ID of an existing Customer row for
     * getDataPrescrption to find it later, since nothing checks the link.
     */
    public boolean insertData(String type, String date, int Cust_id, String r_sph, String r_cyl, String r_axis,
                              String r_add, String r_va, String r_vn, String r_dia, String r_bc,
                              String l_sph, String l_cyl, String l_axis, String l_add,
                              String l_va, String l_vn, String l_dia, String l_bc,
                              String docname,String l_k1, String l_k2,String r_k1, String r_k2,String remarks) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Type", type);
        contentValues.put("Date", date);
        contentValues.put("CustomerID", Cust_id);
        contentValues.put("R_SPH", r_sph);
        contentValues.put("R_CYL", r_cyl);
        contentValues.put("R_AXIS", r_axis);
        contentValues.put("R_ADD", r_add);
        contentValues.put("R_VA", r_va);
        contentValues.put("R_VN", r_vn);
        contentValues.put("R_DIA", r_dia);
        contentValues.put("R_BC", r_bc);
        contentValues.put("L_SPH", l_sph);
        contentValues.put("L_CYL", l_cyl);
        contentValues.put("L_AXIS", l_axis);
        contentValues.put("L_ADD", l_add);
        contentValues.put("L_VA", l_va);
        contentValues.put("L_VN", l_vn);
        contentValues.put("L_DIA", l_dia);
        contentValues.put("L_BC", l_bc);
        contentValues.put("DoctorName", docname);
        contentValues.put("L_K1", l_k1);
        contentValues.put("L_K2", l_k2);
        contentValues.put("R_K1", r_k1);
        contentValues.put("R_K2", r_k2);
        contentValues.put("Remarks", remarks);

        db.insert(PRESCRIPTION_TABLE,null, contentValues );
        return true;

    }
    /**
     * All Prescrption rows of one customer, matched on CustomerID rather than on the
     * prescription's own ID.
     */
    public Cursor getDataPrescrption(int customerId){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from Prescrption where CustomerID="+customerId, null);
    }
    /**
     * One Prescrption row looked up by its own primary key, so the cursor holds zero or one row.
     */
    public Cursor getDataPrescrptionDetails(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from Prescrption where ID="+id, null);
    }
    /**
     * Rewrites every column, including CustomerID, so passing a different Cust_id moves the
     * prescription to that customer.
     */
    public boolean updatePrescriptionDeatails(int id,String type, String date, int Cust_id, String r_sph, String r_cyl, String r_axis,
                                              String r_add, String r_va, String r_vn, String r_dia, String r_bc,
                                              String l_sph, String l_cyl, String l_axis, String l_add,
                                              String l_va, String l_vn, String l_dia, String l_bc,
                                              String docname,String l_k1, String l_k2,String r_k1, String r_k2,String remarks) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Type", type);
        contentValues.put("Date", date);
        contentValues.put("CustomerID", Cust_id);
        contentValues.put("R_SPH", r_sph);
        contentValues.put("R_CYL", r_cyl);
        contentValues.put("R_AXIS", r_axis);
        contentValues.put("R_ADD", r_add);
        contentValues.put("R_VA", r_va);
        contentValues.put("R_VN", r_vn);
        contentValues.put("R_DIA", r_dia);
        contentValues.put("R_BC", r_bc);
        contentValues.put("L_SPH", l_sph);
        contentValues.put("L_CYL", l_cyl);
        contentValues.put("L_AXIS", l_axis);
        contentValues.put("L_ADD", l_add);
        contentValues.put("L_VA", l_va);
        contentValues.put("L_VN", l_vn);
        contentValues.put("L_DIA", l_dia);
        contentValues.put("L_BC", l_bc);
        contentValues.put("DoctorName", docname);
        contentValues.put("L_K1", l_k1);
        contentValues.put("L_K2", l_k2);
        contentValues.put("R_K1", r_k1);
        contentValues.put("R_K2", r_k2);
        contentValues.put("Remarks", remarks);
        return (db.update("Prescrption", contentValues, "ID=?", new String[]{String.valueOf(id)})) > 0;
    }

    /**
     * Deletes one prescription by its primary key and returns the number of rows removed, which
     * can only be 0 or 1.
     */
    public Integer deleteData(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Prescrption", "ID =?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes only the Customer row; its Prescrption rows remain until deleteDataPrescription is
     * called with the same id.
     */
    public Integer deleteDataCustomer(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Customer", "ID =?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every prescription carrying this CustomerID and returns how many went, e.g. 3 for a
     * customer with three prescriptions.
     */
    public Integer deleteDataPrescription(int customerId){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Prescrption","CustomerID =?",new String[]{String.valueOf(customerId)});
    }
}
