/*
 * Holds one bus line: service hours, terminal points, name and number, nearest-stop data, a
 * direction code, start-point coordinates and passed stations, all as text. It extends SiteBean
 * and is Serializable. afinal annotations mark busLineNo as the id column and arrivedList as
 * transient. The nested BusLineRealTimeDetails is a separate Serializable holder for live vehicle
 * data, and it can point to another instance of its own type. Accessors read or write fields
 * directly, with no checks or derived values.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.annotation.sqlite.Id;
import net.tsz.afinal.db.annotation.sqlite.Transient;

public class BusBean extends SiteBean implements Serializable {
    /**
     * Direction codes are Strings so they compare with the String lineDirect through equals.
     */
    public static final String LINE_DIRECT_FORWARD = "1";
    public static final String LINE_DIRECT_REVERT = "2";
    public static final String LINE_DIRECT_LOOP = "3";
    /**
     * Service times are plain strings, stored exactly as given. The nested class has its own
     * fields with these names, and the two are independent.
     */
    private String startServiceTime;
    private String endServiceTime;
    private String startPoint;
    private String endPoint;
    private String busLineName;
    /**
     * Nearest-stop name, id and distance are all text, so no unit or numeric check applies here.
     */
    private String currentNearestSiteName;
    private String currentNearestSiteID;
    private String currentMeDistance2NearestSite;
    private String lineDirect;
    /**
     * Coordinates are kept as Strings, so any numeric use needs parsing first.
     */
    private String busLineStartPointLongitude;
    private String busLineStartPointLatitude;
    private BusLineRealTimeDetails busLineRealTimeDetails;
    /**
     * Raw List with no element type. The getter and setter pass the same reference through.
     */
    private List passStationName;
    /**
     * Station count as text; nothing here ties it to the size of passStationName.
     */
    private String passStationNum;
    /**
     * False unless set through the two-argument constructor or setPlaceHolder.
     */
    private boolean isPlaceHolder;
    /**
     * Starts as "0", so the getter returns a non-null value until set otherwise.
     */
    private String saveLocalTime = "0";

    /**
     * afinal maps this public field as the id column named busLineNo; it can also be read
     * directly.
     */
    @Id(column = "busLineNo")
    public String busLineNo;

    public String getPassStationNum() {
        return passStationNum;
    }

    public void setPassStationNum(String passStationNum) {
        this.passStationNum = passStationNum;
    }

    public List getPassStationName() {
        return passStationName;
    }

    public void setPassStationName(List passStationName) {
        this.passStationName = passStationName;
    }


    public String getCurrentNearestSiteID() {
        return currentNearestSiteID;
    }

    public void setCurrentNearestSiteID(String currentNearestSiteID) {
        this.currentNearestSiteID = currentNearestSiteID;
    }

    public String getLineDirect() {
        return lineDirect;
    }

    public void setLineDirect(String lineDirect) {
        this.lineDirect = lineDirect;
    }

    public String getBusLineStartPointLongitude() {
        return busLineStartPointLongitude;
    }

    public void setBusLineStartPointLongitude(String busLineStartPointLongitude) {
        this.busLineStartPointLongitude = busLineStartPointLongitude;
    }

    public String getBusLineStartPointLatitude() {
        return busLineStartPointLatitude;
    }

    public void setBusLineStartPointLatitude(String busLineStartPointLatitude) {
        this.busLineStartPointLatitude = busLineStartPointLatitude;
    }

    public BusLineRealTimeDetails getBusLineRealTimeDetails() {
        return busLineRealTimeDetails;
    }

    public String getBusLineNo() {
        return busLineNo;
    }

    public void setBusLineNo(String busLineNo) {
        this.busLineNo = busLineNo;
    }

    public void setBusLineRealTimeDetails(BusLineRealTimeDetails busLineRealTimeDetails) {
        this.busLineRealTimeDetails = busLineRealTimeDetails;
    }

    /**
     * Returns the typed list as a raw ArrayList, so callers lose the element type.
     */
    public ArrayList getBusLineRealTimeDetailsArrayList() {
        return busLineRealTimeDetailsArrayList;
    }

    public void setBusLineRealTimeDetailsArrayList(ArrayList<BusLineRealTimeDetails> busLineRealTimeDetailsArrayList) {
        this.busLineRealTimeDetailsArrayList = busLineRealTimeDetailsArrayList;
    }

    /**
     * A list of live details, separate from the single busLineRealTimeDetails field. Its accessors
     * appear above it.
     */
    private ArrayList<BusLineRealTimeDetails> busLineRealTimeDetailsArrayList;

    @Transient private ArrayList<BusLineRealTimeDetails> arrivedList;

    /**
     * Live data for one vehicle or line. It is Serializable on its own, so it can travel inside or
     * outside a BusBean.
     */
    public static class BusLineRealTimeDetails implements Serializable {
        /**
         * id has accessors, but toString leaves it out.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBusLineName() {
            return busLineName;
        }

        public void setBusLineName(String busLineName) {
            this.busLineName = busLineName;
        }

        public String getTargetPosition() {
            return targetPosition;
        }

        public void setTargetPosition(String targetPosition) {
            this.targetPosition = targetPosition;
        }

        public String getArriveNearestSiteRemainDistanceSpendTime() {
            return arriveNearestSiteRemainDistanceSpendTime;
        }

        public void setArriveNearestSiteRemainDistanceSpendTime(String arriveNearestSiteRemainDistanceSpendTime) {
            this.arriveNearestSiteRemainDistanceSpendTime = arriveNearestSiteRemainDistanceSpendTime;
        }

        public String getNearestBusArriveNearestSiteRemainCount() {
            return NearestBusArriveNearestSiteRemainCount;
        }

        public void setNearestBusArriveNearestSiteRemainCount(String nearestBusArriveNearestSiteRemainCount) {
            // The backing field name starts with a capital letter, so the assignment needs no
            // "this." to reach it.
            NearestBusArriveNearestSiteRemainCount = nearestBusArriveNearestSiteRemainCount;
        }

        public String getNearestBusArriveNearestSiteRemainDistance() {
            return NearestBusArriveNearestSiteRemainDistance;
        }

        public void setNearestBusArriveNearestSiteRemainDistance(String nearestBusArriveNearestSiteRemainDistance) {
            NearestBusArriveNearestSiteRemainDistance = nearestBusArriveNearestSiteRemainDistance;
        }

        public BusLineRealTimeDetails getBusLineRealTimeDetails() {
            return busLineRealTimeDetails;
        }

        public void setBusLineRealTimeDetails(BusLineRealTimeDetails busLineRealTimeDetails) {
            this.busLineRealTimeDetails = busLineRealTimeDetails;
        }

        private String busLineName;
        private String targetPosition;
        private String arriveNearestSiteRemainDistanceSpendTime;
        private String NearestBusArriveNearestSiteRemainCount;
        private String NearestBusArriveNearestSiteRemainDistance;
        /**
         * Defaults to false and is not printed by toString.
         */
        private boolean isFavoured;

        public boolean isFavoured() {
            return isFavoured;
        }

        public void setFavoured(boolean favoured) {
            isFavoured = favoured;
        }

        public boolean isBusiness() {
            return isBusiness;
        }

        public void setBusiness(boolean business) {
            isBusiness = business;
        }

        /**
         * Defaults to true, unlike the other flags.
         */
        private boolean isBusiness = true;

        public String getStartServiceTime() {
            return startServiceTime;
        }

        public void setStartServiceTime(String startServiceTime) {
            this.startServiceTime = startServiceTime;
        }

        public String getEndServiceTime() {
            return endServiceTime;
        }

        public void setEndServiceTime(String endServiceTime) {
            this.endServiceTime = endServiceTime;
        }

        /**
         * These shadow nothing in the outer class: a static nested class keeps its own copies,
         * separate from BusBean's service times.
         */
        private String startServiceTime;
        private String endServiceTime;

        @Override
        public String toString() {
            // Prints the nested busLineRealTimeDetails through its own toString, recursing down
            // the chain, and prints null where a link is unset.
            return "BusLineRealTimeDetails{" +
                    "busLineName='" + busLineName + '\'' +
                    ", targetPosition='" + targetPosition + '\'' +
                    ", arriveNearestSiteRemainDistanceSpendTime='" + arriveNearestSiteRemainDistanceSpendTime + '\'' +
                    ", NearestBusArriveNearestSiteRemainCount='" + NearestBusArriveNearestSiteRemainCount + '\'' +
                    ", NearestBusArriveNearestSiteRemainDistance='" + NearestBusArriveNearestSiteRemainDistance + '\'' +
                    ", isBusiness=" + isBusiness +
                    ", startServiceTime='" + startServiceTime + '\'' +
                    ", endServiceTime='" + endServiceTime + '\'' +
                    ", busLineRealTimeDetails=" + busLineRealTimeDetails +
                    '}';
        }

        /**
         * Links one details object to another of the same type; it is serialized along with its
         * holder.
         */
        private BusLineRealTimeDetails busLineRealTimeDetails;
    }


    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public BusBean() {
        // Delegates to the name-only constructor, so isPlaceHolder stays false and saveLocalTime
        // stays "0".
        this("");
    }


    /**
     * Sets only the name and the placeholder flag; every other field keeps its default.
     */
    public BusBean(String busLineName, boolean isPlaceHolder) {
        this.busLineName = busLineName;
        this.isPlaceHolder = isPlaceHolder;
    }

    public BusBean(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getStartServiceTime() {
        return startServiceTime;
    }

    public void setStartServiceTime(String startServiceTime) {
        this.startServiceTime = startServiceTime;
    }

    public String getEndServiceTime() {
        return endServiceTime;
    }

    public void setEndServiceTime(String endServiceTime) {
        this.endServiceTime = endServiceTime;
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

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getCurrentNearestSiteName() {
        return currentNearestSiteName;
    }

    public void setCurrentNearestSiteName(String currentNearestSiteName) {
        this.currentNearestSiteName = currentNearestSiteName;
    }

    public String getCurrentMeDistance2NearestSite() {
        return currentMeDistance2NearestSite;
    }

    public void setCurrentMeDistance2NearestSite(String currentMeDistance2NearestSite) {
        this.currentMeDistance2NearestSite = currentMeDistance2NearestSite;
    }

    public ArrayList<BusLineRealTimeDetails> getArrivedList() {
        return arrivedList;
    }

    public void setArrivedList(ArrayList<BusLineRealTimeDetails> arrivedList) {
        this.arrivedList = arrivedList;
    }

    @Override
    public String getSaveLocalTime() {
        return saveLocalTime;
    }

    @Override
    public void setSaveLocalTime(String saveLocalTime) {
        this.saveLocalTime = saveLocalTime;
    }


    @Override
    public String toString() {
        // Prints most fields, including the details list, but leaves out arrivedList.
        return "BusBean{" +
                "busLineNo='" + busLineNo + '\'' +
                ", startServiceTime='" + startServiceTime + '\'' +
                ", endServiceTime='" + endServiceTime + '\'' +
                ", startPoint='" + startPoint + '\'' +
                ", endPoint='" + endPoint + '\'' +
                ", busLineName='" + busLineName + '\'' +
                ", currentNearestSiteName='" + currentNearestSiteName + '\'' +
                ", currentNearestSiteID='" + currentNearestSiteID + '\'' +
                ", currentMeDistance2NearestSite='" + currentMeDistance2NearestSite + '\'' +
                ", lineDirect='" + lineDirect + '\'' +
                ", busLineStartPointLongitude='" + busLineStartPointLongitude + '\'' +
                ", busLineStartPointLatitude='" + busLineStartPointLatitude + '\'' +
                ", busLineRealTimeDetails=" + busLineRealTimeDetails +
                ", passStationName=" + passStationName +
                ", passStationNum=" + passStationNum +
                ", isPlaceHolder=" + isPlaceHolder +
                ", saveLocalTime=" + saveLocalTime +
                ", busLineRealTimeDetailsArrayList=" + busLineRealTimeDetailsArrayList +
                '}';
    }
}
