/*
 * Stand-in for the Baidu car navigation SDK's com.baidu.navisdk.adapter.BNRoutePlanNode: one point of a car route.
 */
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    private final double longitude;
    private final double latitude;

    private BNRoutePlanNode(Builder builder) {
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public static class Builder {
        private double longitude;
        private double latitude;

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public BNRoutePlanNode build() {
            return new BNRoutePlanNode(this);
        }
    }
}
