/*
 * Carries a city's id, name, coordinates, index letter, indexpic and a history flag, each behind a
 * getter and setter with no checks or conversion.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class LocationCityBean implements Serializable {

    private String id;
    private String city;
    /**
     * Latitude and longitude are kept as strings, so any code that needs numbers must parse them
     * and handle null or malformed text itself.
     */
    private String latitude;
    private String longitude;
    /**
     * An int flag that starts at 0 when never set, so an unset bean reads the same as one
     * explicitly set to 0.
     */
    private int isHistory;
    private String letter;
    private String indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

}
