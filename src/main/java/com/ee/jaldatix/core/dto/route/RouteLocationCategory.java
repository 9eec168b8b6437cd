package com.ee.jaldatix.core.dto.route;

import java.io.Serializable;
import java.util.List;

/**
 * A location on a route: where it is, how to reach it, its pictures and opening times.
 */
public class RouteLocationCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String Description;
    public List<String> Images;
    public OpeningTimes Times;
    public String city;
    public String countryName;
    public String email;
    public double latitude;
    public double longitude;
    public String logo;
    public String street;
    public String streetNumber;
    public String telephone;
    public String zipcode;

    /** Opening times per weekday; a day without an entry is closed. */
    public static class OpeningTimes implements Serializable {
        public List<OpeningTime> Mon, Tue, Wed, Thu, Fri, Sat, Sun;
    }

    public static class OpeningTime implements Serializable {
        public String OpenTime;
        public String CloseTime;
    }
}
