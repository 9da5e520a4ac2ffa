/*
 * Records one followed site: its id, a shop_id, a name and coordinates, plus a flag saying whether
 * it is currently followed. Values are stored as given with no validation. Being Serializable, the
 * whole record can be written out and read back.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A followed bus site kept on the device.
 */
public class SiteFavorBean implements Serializable {
    private boolean favoured;
    private String id;
    private String shop_id;
    /**
     * Latitude and longitude are strings; nothing here parses or range-checks them, so a reader
     * converting them to numbers must handle null and malformed text.
     */
    private String siteLatitude;
    private String siteLongitude;
    private String siteName;

    public boolean isFavoured() {
        return favoured;
    }

    public void setFavoured(boolean favoured) {
        this.favoured = favoured;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSiteLatitude() {
        return siteLatitude;
    }

    public void setSiteLatitude(String siteLatitude) {
        this.siteLatitude = siteLatitude;
    }

    public String getSiteLongitude() {
        return siteLongitude;
    }

    public void setSiteLongitude(String siteLongitude) {
        this.siteLongitude = siteLongitude;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
