/*
 * Serializable holder for one navigation result: a vehicle type code, a start and an end SiteBean,
 * and the consumption time, distance and traffic-light values kept as strings. SiteBean is also
 * Serializable, so the whole object, endpoints included, can go through Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class NavigationBean implements Serializable {

    /**
     * Defaults to 0 when never set; this class gives the codes no meaning.
     */
    private int vehicleType;
    private String consumptionTime;
    private SiteBean startPoint;
    private SiteBean endPoint;
    private String distance;
    private String trafficLight;


    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public String getConsumptionTime() {
        return consumptionTime;
    }

    public void setConsumptionTime(String consumptionTime) {
        this.consumptionTime = consumptionTime;
    }

    public SiteBean getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(SiteBean startPoint) {
        this.startPoint = startPoint;
    }

    public SiteBean getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(SiteBean endPoint) {
        this.endPoint = endPoint;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTrafficLight() {
        return trafficLight;
    }

    public void setTrafficLight(String trafficLight) {
        this.trafficLight = trafficLight;
    }
}
