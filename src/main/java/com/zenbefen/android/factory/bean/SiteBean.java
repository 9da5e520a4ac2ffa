/*
 * Describes one place: its name, coordinates, city, district, address, business hours and contact
 * number, plus flags and nested lists for bus-station and favourite data. It is Serializable, so
 * every field goes into the serialized form, including the nested SiteBean and BusBean lists. Its
 * natural ordering through compareTo parses saveLocalTime as a number and puts larger values
 * first. Most site text fields start as empty strings, so their getters return non-null values
 * unless a constructor or setter stores null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteBean implements Serializable, Comparable<SiteBean> {
    /**
     * Leaves every field at its declared default: empty strings for the site text fields, "0" for
     * distance and saveLocalTime, 0 for type and siteIcon, and false or null for the rest.
     */
    public SiteBean() {

    }

    public SiteBean(String siteName, int siteIcon) {
        this.siteName = siteName;
        this.siteIcon = siteIcon;
    }

    public SiteBean(String siteName, int siteIcon, String siteRemarkName) {
        this.siteName = siteName;
        this.siteIcon = siteIcon;
        this.siteRemarkName = siteRemarkName;
    }

    /**
     * The flag parameter isnPlaceholder is stored as isPlaceholder; siteRemarkName keeps its empty
     * default.
     */
    public SiteBean(String siteName, int siteIcon, boolean isnPlaceholder) {
        this.siteName = siteName;
        this.siteIcon = siteIcon;
        this.isPlaceholder = isnPlaceholder;
    }

    public SiteBean(String siteName, int siteIcon, boolean isnPlaceholder, String siteRemarkName) {
        this.siteName = siteName;
        this.siteIcon = siteIcon;
        this.isPlaceholder = isnPlaceholder;
        this.siteRemarkName = siteRemarkName;
    }

    /**
     * Sets only the name and the address; siteIcon stays 0 and the latitude and longitude stay
     * empty strings.
     */
    public SiteBean(String siteName, String siteAddress) {
        this.siteName = siteName;
        this.siteAddress = siteAddress;
    }

    public SiteBean(String siteName, String siteAddress, boolean isCurrentLocation) {
        this.siteName = siteName;
        this.siteAddress = siteAddress;
        this.isCurrentLocation = isCurrentLocation;
    }

    /**
     * Stored as text, but compareTo parses it with Long.parseLong, so it must hold a decimal
     * integer. The "0" default keeps a bean whose time was never set parseable, and it sorts after
     * any bean with a positive time.
     */
    private String saveLocalTime = "0";

    public String getSaveLocalTime() {
        return saveLocalTime;
    }

    public void setSaveLocalTime(String saveLocalTime) {
        this.saveLocalTime = saveLocalTime;
    }

    private boolean isSelectThisStation;


    public boolean isSelectThisStation() {
        return isSelectThisStation;
    }

    public void setSelectThisStation(boolean selectThisStation) {
        isSelectThisStation = selectThisStation;
    }

    private String busStationId;

    public String getBusStationId() {
        return busStationId;
    }

    public void setBusStationId(String busStationId) {
        this.busStationId = busStationId;
    }

    /**
     * Nested SiteBean list; each element is serialized with this bean and printed in full by
     * toString.
     */
    private ArrayList<SiteBean> busStationSiteList;

    public ArrayList<SiteBean> getBusStationSiteList() {
        return busStationSiteList;
    }

    public void setBusStationSiteList(ArrayList<SiteBean> busStationSiteList) {
        this.busStationSiteList = busStationSiteList;
    }

    private boolean isClosest2me;

    public boolean isClosest2me() {
        return isClosest2me;
    }

    public void setClosest2me(boolean closest2me) {
        isClosest2me = closest2me;
    }

    private String busContainBusLineString;

    public String getBusContainBusLineString() {
        return busContainBusLineString;
    }

    public void setBusContainBusLineString(String busContainBusLineString) {
        this.busContainBusLineString = busContainBusLineString;
    }

    /**
     * List of BusBean entries; Java serialization of this bean succeeds only if every object
     * placed here is itself serializable.
     */
    private ArrayList<BusBean> containBusLines;

    public ArrayList<BusBean> getContainBusLines() {
        return containBusLines;
    }

    public void setContainBusLines(ArrayList<BusBean> containBusLines) {
        this.containBusLines = containBusLines;
    }

    private String link;
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    private boolean showEnterpriseOption;

    public boolean isShowEnterpriseOption() {
        return showEnterpriseOption;
    }

    public void setShowEnterpriseOption(boolean showEnterpriseOption) {
        this.showEnterpriseOption = showEnterpriseOption;
    }

    private String busStationCount;

    public String getBusStationCount() {
        return busStationCount;
    }

    public void setBusStationCount(String busStationCount) {
        this.busStationCount = busStationCount;
    }

    /**
     * Protected rather than private, so subclasses can read and write it directly; it starts at 0.
     */
    protected int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String site_locate_image;

    public String getSite_locate_image() {
        return site_locate_image;
    }

    public void setSite_locate_image(String site_locate_image) {
        this.site_locate_image = site_locate_image;
    }



    private boolean isSiteFromLocationBaiduMap;

    public boolean isSiteFromLocationBaiduMap() {
        return isSiteFromLocationBaiduMap;
    }

    public void setSiteFromLocationBaiduMap(boolean siteFromLocationBaiduMap) {
        isSiteFromLocationBaiduMap = siteFromLocationBaiduMap;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String director;

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    private String brief;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }


    private String sort_id;

    public String getSort_id() {
        return sort_id;
    }

    private String favourCount;

    public String getFavourCount() {
        return favourCount;
    }

    public void setFavourCount(String favourCount) {
        this.favourCount = favourCount;
    }

    private String shop_id;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }


    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    /**
     * These text fields start as empty strings, so their getters return "" rather than null until
     * something stores null.
     */
    private String siteName = "";
    private String siteLatitude = "";
    private String siteLongitude = "";

    private String siteCity = "";
    private String siteDistrict = "";
    private String siteTag = "";
    private String siteAddress = "";
    /**
     * Distance is kept as text with a default of "0"; nothing in this class parses it.
     */
    private String distance = "0";

    private String businessHours = "";
    private String siteContactNumber = "";
    private String siteRemarkName = "";

    public String getSiteRemarkName() {
        return siteRemarkName;
    }

    public void setSiteRemarkName(String siteRemarkName) {
        this.siteRemarkName = siteRemarkName;
    }

    private boolean isPlaceholder;

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

    public void setPlaceholder(boolean placeholder) {
        isPlaceholder = placeholder;
    }

    /**
     * Int value given through the icon constructors; this class only stores it and prints it in
     * toString.
     */
    private int siteIcon;

    public int getSiteIcon() {
        return siteIcon;
    }

    public void setSiteIcon(int siteIcon) {
        this.siteIcon = siteIcon;
    }

    public String getSiteContactNumber() {
        return siteContactNumber;
    }

    public void setSiteContactNumber(String siteContactNumber) {
        this.siteContactNumber = siteContactNumber;
    }

    private boolean isFavoured;

    public boolean isFavoured() {
        return isFavoured;
    }

    public void setFavoured(boolean favoured) {
        isFavoured = favoured;
    }


    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }


    public String getSiteCity() {
        return siteCity;
    }

    public void setSiteCity(String siteCity) {
        this.siteCity = siteCity;
    }

    public String getSiteDistrict() {
        return siteDistrict;
    }

    public void setSiteDistrict(String siteDistrict) {
        this.siteDistrict = siteDistrict;
    }

    public String getSiteTag() {
        return siteTag;
    }

    public void setSiteTag(String siteTag) {
        this.siteTag = siteTag;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }


    private boolean isCurrentLocation;

    public boolean isCurrentLocation() {
        return isCurrentLocation;
    }

    public void setCurrentLocation(boolean currentLocation) {
        isCurrentLocation = currentLocation;
    }


    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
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

    @Override
    public String toString() {
        // Prints most fields for debugging. The nested lists use their own toString, so each
        // SiteBean in busStationSiteList is expanded in full. saveLocalTime is not included.
        return "SiteBean{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", director='" + director + '\'' +
                ", brief='" + brief + '\'' +
                ", detail='" + detail + '\'' +
                ", link='" + link + '\'' +
                ", showEnterpriseOption=" + showEnterpriseOption +
                ", sort_id='" + sort_id + '\'' +
                ", siteName='" + siteName + '\'' +
                ", siteLatitude='" + siteLatitude + '\'' +
                ", siteLongitude='" + siteLongitude + '\'' +
                ", site_locate_image='" + site_locate_image + '\'' +
                ", siteCity='" + siteCity + '\'' +
                ", siteDistrict='" + siteDistrict + '\'' +
                ", siteTag='" + siteTag + '\'' +
                ", siteAddress='" + siteAddress + '\'' +
                ", distance='" + distance + '\'' +
                ", businessHours='" + businessHours + '\'' +
                ", siteContactNumber='" + siteContactNumber + '\'' +
                ", siteIcon=" + siteIcon +
                ", isFavoured=" + isFavoured +
                ", favourCount='" + favourCount + '\'' +
                ", isPlaceholder=" + isPlaceholder +
                ", siteRemarkName='" + siteRemarkName + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", busStationCount='" + busStationCount + '\'' +
                ", isSiteFromLocationBaiduMap=" + isSiteFromLocationBaiduMap +
                ", busStationId='" + busStationId + '\'' +
                ", isClosest2me=" + isClosest2me +
                ", busContainBusLineString='" + busContainBusLineString + '\'' +
                ", containBusLines=" + containBusLines +
                ", busStationSiteList=" + busStationSiteList +
                ", isSelectThisStation=" + isSelectThisStation +
                ", isCurrentLocation=" + isCurrentLocation +
                '}';
    }

    @Override
    public int compareTo(SiteBean o) {
        // Both times are parsed again on every comparison. A null or non-numeric saveLocalTime on
        // either bean throws NumberFormatException, which ends any sort that uses this ordering.
        long leftTime = Long.parseLong(saveLocalTime);
        long rightTime = Long.parseLong(o.saveLocalTime);

        // The larger time sorts first, giving descending order. With this bean at 200 and o at 100
        // the result is -1, so an ascending Collections.sort places the 200 bean before the 100
        // bean.
        if (leftTime > rightTime) {
            return -1;
        } else if (leftTime < rightTime) {
            return 1;
        } else {
            // Equal times return 0 whatever the other fields hold. equals is not overridden, so in
            // a TreeSet a second bean with the same time is treated as a duplicate.
            return 0;
        }
    }
}
