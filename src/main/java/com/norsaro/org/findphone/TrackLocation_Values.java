/*
 * Holds one tracked location record: an integer id plus latitude, longitude, date and phone
 * number, all kept as strings, with public fields also reachable through plain getters and setters
 * that do no checks.
 */
package com.norsaro.org.findphone;

public class TrackLocation_Values {
    public int Id;
    /**
     * Coordinates are strings, so callers convert them before any arithmetic.
     */
    public String LATITUDE;
    public String LONGITUDE;
    public String DATE;
    public String PHONE_NUMBER;
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
    }
    public String getLATITUDE() {
        return LATITUDE;
    }
    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }
    public String getLONGITUDE() {
        return LONGITUDE;
    }
    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }
    public String getDATE() {
        return DATE;
    }
    public void setDATE(String DATE) {
        this.DATE = DATE;
    }
    public String getPHONE_NUMBER() {
        return PHONE_NUMBER;
    }
    public void setPHONE_NUMBER(String PHONE_NUMBER) {
        this.PHONE_NUMBER = PHONE_NUMBER;
    }
}
