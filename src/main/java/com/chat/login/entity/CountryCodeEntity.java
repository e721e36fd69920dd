package com.chat.login.entity;

/**
 * A country or region of the zone picker on the login screen, as the server lists it
 * (sorted by pying with CountryCodeSorter).
 */
public class CountryCodeEntity {
    public String name;
    public String code;
    public String pying;
}
