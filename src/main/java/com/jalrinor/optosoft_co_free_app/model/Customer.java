package com.jalrinor.optosoft_co_free_app.model;

/**
 * One row of the Customer table; name is first and last name joined with a space.
 */
public class Customer {
    public int id;
    String phone, fname, lname, email, name;

    public Customer(int id, String phone, String fname, String lname, String email, String name) {
        this.id = id;
        this.phone = phone;
        this.fname = fname;
        this.lname = lname;
        this.email = email;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getEmail() {
        return email;
    }
}
