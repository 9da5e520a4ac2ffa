/*
 * Plain mutable holder for one place, passed between map screens. The text fields start as null
 * and the coordinates as 0.0 until they are set. clone gives a copy whose fields can be changed
 * without touching the original, since strings are immutable and the coordinates are primitives.
 */
package com.zenbefen.android.library.baidumap.bean;

/** A place the map screens picked or found: its city, district, address and coordinates. */
public class LocationBean implements Cloneable {
    private String city;
    private String district;
    private String address;
    /**
     * There are no range checks, so a 0.0 that was never set looks the same as a real zero.
     */
    private double latitude;
    private double longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public Object clone() {
        // Object.clone copies the fields shallowly; because the class is Cloneable, the catch
        // branch is not reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
