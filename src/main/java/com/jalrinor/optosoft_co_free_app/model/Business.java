package com.jalrinor.optosoft_co_free_app.model;

/**
 * One row of the business table: name, address, email, mobile and logo image bytes.
 */
public class Business {
    int id;
    String fname, address, email, phone;
    byte[] logo;

    public Business(int id, String fname, String address, String email, String phone, byte[] logo) {
        this.id = id;
        this.fname = fname;
        this.address = address;
        this.email = email;
        this.phone = phone;
        this.logo = logo;
    }
}
