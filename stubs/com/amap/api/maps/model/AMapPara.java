// Stand-in for com.amap.api.maps.model.AMapPara (AMap map SDK, not served): line join and cap kinds.
package com.amap.api.maps.model;

public class AMapPara {
    public static final int DOTTEDLINE_TYPE_SQUARE = 0;
    public static final int DOTTEDLINE_TYPE_CIRCLE = 1;

    public enum LineJoinType {
        LineJoinBevel(0), LineJoinMiter(1), LineJoinRound(2);

        private final int type;

        LineJoinType(int type) {
            this.type = type;
        }

        public int getTypeValue() {
            return type;
        }

        public static LineJoinType valueOf(int type) {
            for (LineJoinType t : values()) {
                if (t.type == type) {
                    return t;
                }
            }
            return LineJoinBevel;
        }
    }

    public enum LineCapType {
        LineCapButt(0), LineCapSquare(1), LineCapArrow(2), LineCapRound(3);

        private final int type;

        LineCapType(int type) {
            this.type = type;
        }

        public int getTypeValue() {
            return type;
        }

        public static LineCapType valueOf(int type) {
            for (LineCapType t : values()) {
                if (t.type == type) {
                    return t;
                }
            }
            return LineCapButt;
        }
    }
}
