/*
 * Holds one bus route result: total time, walking distance, endpoints, station count, boarding
 * station, a list of live details and a list of BusBean lines. It is Serializable, so the whole
 * route, including nested BusBean objects, can be passed as one value. There are only accessors
 * and toString, with no computation.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

public class BusLineNavigationBean implements Serializable {
    /**
     * Time and station count start as "0"; the other text fields start null.
     */
    private String allConsumeTime = "0";
    private String allWalkDistance;
    private String startPoint;
    private String endPoint;

    public List<BusBean> getBusBeanList() {
        return busBeanList;
    }

    public void setBusBeanList(List<BusBean> busBeanList) {
        this.busBeanList = busBeanList;
    }

    private List<BusBean.BusLineRealTimeDetails> beanList;
    /**
     * Plain int, defaulting to 0. It has accessors but is not printed by toString.
     */
    private int temp;
    private String allStationCount = "0";
    /**
     * The field name starts with a capital letter, so setBoardingStation assigns it without
     * "this.".
     */
    private String BoardingStation;
    private List<BusBean> busBeanList;

    public String getAllConsumeTime() {
        return allConsumeTime;
    }

    public void setAllConsumeTime(String allConsumeTime) {
        this.allConsumeTime = allConsumeTime;
    }

    public String getAllWalkDistance() {
        return allWalkDistance;
    }

    public void setAllWalkDistance(String allWalkDistance) {
        this.allWalkDistance = allWalkDistance;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public List<BusBean.BusLineRealTimeDetails> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<BusBean.BusLineRealTimeDetails> beanList) {
        this.beanList = beanList;
    }

    public String getAllStationCount() {
        return allStationCount;
    }

    public void setAllStationCount(String allStationCount) {
        this.allStationCount = allStationCount;
    }

    public String getBoardingStation() {
        return BoardingStation;
    }

    public void setBoardingStation(String boardingStation) {
        BoardingStation = boardingStation;
    }

    @Override
    public String toString() {
        // Prints time, walk distance, the details list, station count, boarding station and the
        // line list; startPoint, endPoint and temp are left out.
        return "BusLineNavigationBean{" +
                ", allConsumeTime='" + allConsumeTime + '\'' +
                ", allWalkDistance='" + allWalkDistance + '\'' +
                ", beanList=" + beanList +
                ", allStationCount='" + allStationCount + '\'' +
                ", BoardingStation='" + BoardingStation + '\'' +
                ", busBeanList=" + busBeanList +
                '}';
    }
}
