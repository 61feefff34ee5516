/*
 * Holds one prescription row as plain fields, set through a single positional constructor and read
 * back through getters for the id, type, date, both eyes' SPH, CYL, AXIS and ADD, the doctor and
 * the remarks.
 */
package com.jalrinor.optosoft_co_free_app.model;

/**
 * One row of the Prescrption table. The constructor takes the columns in their declared order,
 * because the screens read the cursor by position.
 */
public class Prescription {
    /**
     * customerId is the owning customer's id, stored in column 3.
     */
    int id, customerId;
    String type, date, rsph, rcyl, raxis, radd, rva, rvn, rdia, rbc;
    String lsph, lcyl, laxis, ladd, lva, lvn, ldia, lbc;
    String doctorname, lk1, lk2, rk1, rk2, remarks;

    /**
     * Takes 26 arguments for columns 0 to 25: id, type, date, customerId, eight right-eye values,
     * eight left-eye values, doctor, left K1 and K2, right K1 and K2, and remarks. Because nearly
     * all of them are Strings, swapping two in a call still compiles and stores the values in the
     * wrong fields.
     */
    public Prescription(int id, String type, String date, int customerId, String rsph, String rcyl,
                        String raxis, String radd, String rva, String rvn, String rdia, String rbc,
                        String lsph, String lcyl, String laxis, String ladd, String lva, String lvn,
                        String ldia, String lbc, String doctorname, String lk1, String lk2,
                        String rk1, String rk2, String remarks) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.customerId = customerId;
        this.rsph = rsph;
        this.rcyl = rcyl;
        this.raxis = raxis;
        this.radd = radd;
        this.rva = rva;
        this.rvn = rvn;
        this.rdia = rdia;
        this.rbc = rbc;
        this.lsph = lsph;
        this.lcyl = lcyl;
        this.laxis = laxis;
        this.ladd = ladd;
        this.lva = lva;
        this.lvn = lvn;
        this.ldia = ldia;
        this.lbc = lbc;
        this.doctorname = doctorname;
        this.lk1 = lk1;
        this.lk2 = lk2;
        this.rk1 = rk1;
        this.rk2 = rk2;
        this.remarks = remarks;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getRsph() {
        return rsph;
    }

    public String getRcyl() {
        return rcyl;
    }

    public String getRaxis() {
        return raxis;
    }

    public String getRadd() {
        return radd;
    }

    public String getLsph() {
        return lsph;
    }

    public String getLcyl() {
        return lcyl;
    }

    public String getLaxis() {
        return laxis;
    }

    public String getLadd() {
        return ladd;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getRemarks() {
        return remarks;
    }
}
