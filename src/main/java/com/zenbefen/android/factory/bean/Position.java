/*
 * Records where a view sits on screen and its size, and carries those values through a Parcel to
 * another screen. from measures a live view. writeToParcel and CREATOR turn the four ints into
 * parcel data and back in one fixed order.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Where a view sits on the screen and its size, handed to a detail screen for its opening
 * transition.
 */
public class Position implements Parcelable {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public Position(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * getLocationOnScreen fills location with the view's left and top in screen coordinates.
     * Before layout has run, width and height read 0.
     */
    public static Position from(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Position(location[0], location[1], view.getWidth(), view.getHeight());
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of left, top, width and height must match the reads in createFromParcel.
        // Those reads run in the same order because Java evaluates arguments from left to right.
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
