// Stand-in for the Baidu Navigation SDK's BNRoutePlanNode (can't be had): a route point, built by its Builder.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    private final double longitude;
    private final double latitude;

    BNRoutePlanNode(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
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
            return new BNRoutePlanNode(longitude, latitude);
        }
    }
}
