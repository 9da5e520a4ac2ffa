// Stand-in for com.baidu.mapapi.search.route.TransitRouteLine (Baidu search SDK, not served): one public transport plan,
// its walking and riding steps; it travels in bundles as a Parcelable.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine implements Parcelable {
    private List<TransitStep> steps = new ArrayList<>();
    private RouteNode starting;
    private RouteNode terminal;
    private com.baidu.mapapi.search.core.TaxiInfo taxitInfo;

    public TransitRouteLine() {
    }

    public static class TransitStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private TransitRouteStepType stepType;
        private RouteNode entrance;
        private RouteNode exit;
        private VehicleInfo vehicleInfo;
        private int distance;
        private int duration;
        private String instructions;

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public void setStepType(TransitRouteStepType stepType) {
            this.stepType = stepType;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public void setExit(RouteNode exit) {
            this.exit = exit;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        public void setVehicleInfo(VehicleInfo vehicleInfo) {
            this.vehicleInfo = vehicleInfo;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }

    public com.baidu.mapapi.search.core.TaxiInfo getTaxitInfo() {
        return taxitInfo;
    }

    public void setTaxitInfo(com.baidu.mapapi.search.core.TaxiInfo taxitInfo) {
        this.taxitInfo = taxitInfo;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public void setSteps(List<TransitStep> steps) {
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public void setStarting(RouteNode starting) {
        this.starting = starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public void setTerminal(RouteNode terminal) {
        this.terminal = terminal;
    }

    private static void writeNode(Parcel dest, RouteNode node) {
        dest.writeInt(node == null ? 0 : 1);
        if (node == null) return;
        dest.writeString(node.getTitle());
        dest.writeString(node.getUid());
        dest.writeParcelable(node.getLocation(), 0);
    }

    private static RouteNode readNode(Parcel in) {
        if (in.readInt() == 0) return null;
        RouteNode node = new RouteNode();
        node.setTitle(in.readString());
        node.setUid(in.readString());
        node.setLocation(in.readParcelable(LatLng.class.getClassLoader()));
        return node;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDistance());
        dest.writeInt(getDuration());
        writeNode(dest, starting);
        writeNode(dest, terminal);
        dest.writeInt(steps.size());
        for (TransitStep step : steps) {
            dest.writeInt(step.stepType == null ? -1 : step.stepType.ordinal());
            writeNode(dest, step.entrance);
            writeNode(dest, step.exit);
            dest.writeInt(step.distance);
            dest.writeInt(step.duration);
            dest.writeString(step.instructions);
            dest.writeInt(step.vehicleInfo == null ? 0 : 1);
            if (step.vehicleInfo != null) {
                dest.writeString(step.vehicleInfo.getTitle());
                dest.writeString(step.vehicleInfo.getUid());
                dest.writeInt(step.vehicleInfo.getPassStationNum());
                dest.writeInt(step.vehicleInfo.getTotalPrice());
                dest.writeInt(step.vehicleInfo.getZonePrice());
            }
        }
    }

    protected TransitRouteLine(Parcel in) {
        setDistance(in.readInt());
        setDuration(in.readInt());
        starting = readNode(in);
        terminal = readNode(in);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            TransitStep step = new TransitStep();
            int type = in.readInt();
            step.stepType = type < 0 ? null : TransitStep.TransitRouteStepType.values()[type];
            step.entrance = readNode(in);
            step.exit = readNode(in);
            step.distance = in.readInt();
            step.duration = in.readInt();
            step.instructions = in.readString();
            if (in.readInt() == 1) {
                VehicleInfo info = new VehicleInfo();
                info.setTitle(in.readString());
                info.setUid(in.readString());
                info.setPassStationNum(in.readInt());
                info.setTotalPrice(in.readInt());
                info.setZonePrice(in.readInt());
                step.vehicleInfo = info;
            }
            steps.add(step);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        @Override
        public TransitRouteLine createFromParcel(Parcel in) {
            return new TransitRouteLine(in);
        }

        @Override
        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };
}
