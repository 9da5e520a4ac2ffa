// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one located position and its address.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType = TypeNone;
    private String province;
    private String city;
    private String district;
    private String street;
    private String addrStr;
    private String locTypeDescription = "";
    private String coorType = "wgs84";
    private float radius;
    private boolean hasRadius;
    private double altitude;
    private boolean hasAltitude;
    private float speed;
    private boolean hasSpeed;
    private float direction = -1;

    public BDLocation() { }

    public Address getAddress() { return new Address(addrStr, province, city, district, street); }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getAddrStr() { return addrStr; }

    /**
     * The four parts are joined with no separator, with nulls taken as empty; the real SDK fills
     * its address from reverse geocoding on its server.
     */
    public void setAddr(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.addrStr = (province == null ? "" : province) + (city == null ? "" : city)
                + (district == null ? "" : district) + (street == null ? "" : street);
    }

    public String getLocTypeDescription() { return locTypeDescription; }
    public void setLocTypeDescription(String description) { this.locTypeDescription = description; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; hasRadius = true; }
    public boolean hasRadius() { return hasRadius; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; hasAltitude = true; }
    public boolean hasAltitude() { return hasAltitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; hasSpeed = true; }
    public boolean hasSpeed() { return hasSpeed; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    private String locationDescribe;
    private java.util.List<Poi> poiList;
    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String describe) { this.locationDescribe = describe; }
    /**
     * No setter exists, so this is always null here.
     */
    public java.util.List<Poi> getPoiList() { return poiList; }
}
