/*
 * Reads the paths of the device's pictures into a list once, then builds the confirm label and a
 * three-column grid in code. The grid and the label both read the shared chosen list, and every
 * tap refreshes both. Bimp.drr is only read until confirm, which appends the marked paths to it
 * and finishes the screen.
 */
package com.zenbefen.android.factory.images;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.constants.CameraConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker: the device's pictures in a grid, newest first. Tapping marks or unmarks one,
 * up to camera_image_max_num in all (counting those already in {@link Bimp#drr}); the confirm button
 * adds the marked ones to Bimp.drr and closes. Open pickers are kept in {@link #choicePicsList} so
 * the edit screens can close them.
 */
public class ImagesSelectionActivity extends Activity {
    /**
     * Each picker adds itself in onCreate and removes itself in onDestroy, so the list holds only
     * pickers that have not been destroyed.
     */
    public static List<Activity> choicePicsList = new ArrayList<>();

    private final List<String> paths = new ArrayList<>();
    private final List<String> chosen = new ArrayList<>();
    /**
     * Used when the intent carries no limit extra, or no extras at all.
     */
    private int maxNum = 9;
    private TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choicePicsList.add(this);
        Bundle extras = getIntent().getExtras();
        int buttonColor = Color.BLUE;
        if (extras != null) {
            maxNum = extras.getInt(CameraConfig.camera_image_max_num, maxNum);
            buttonColor = extras.getInt(CameraConfig.camera_button_color, buttonColor);
        }
        // The paths are loaded before the adapter exists, so the grid has its full count when it
        // first lays out.
        loadPictures();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new TextView(this);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(buttonColor);
        confirm.setPadding(24, 24, 24, 24);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the screen any other way adds nothing to Bimp.drr.
                Bimp.drr.addAll(chosen);
                finish();
            }
        });
        root.addView(confirm);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final PicAdapter adapter = new PicAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Unmarking is always allowed; marking is refused once the earlier pictures plus
                // the marked ones reach maxNum. With 7 in Bimp.drr and a limit of 9, at most two
                // can be marked.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (Bimp.drr.size() + chosen.size() < maxNum) {
                    chosen.add(path);
                }
                updateConfirm();
                // Redraws every cell so that a marked picture's dimming appears or clears.
                adapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 lets the grid fill whatever space the label leaves.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Sets the first label, which shows the count of pictures already in Bimp.drr.
        updateConfirm();
    }

    private void loadPictures() {
        Cursor cursor = null;
        try {
            // Only the DATA column is read, ordered by DATE_ADDED descending, so paths holds file
            // paths, newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateConfirm() {
        // Shows pictures already chosen plus those marked now, over the limit.
        confirm.setText("完成(" + (Bimp.drr.size() + chosen.size()) + "/" + maxNum + ")");
    }

    @Override
    protected void onDestroy() {
        choicePicsList.remove(this);
        super.onDestroy();
    }

    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when it is an ImageView, else makes a new one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail is decoded again each time a cell is bound; there is no cache.
            view.setImageBitmap(Bimp.getSmallBitmap(paths.get(position)));
            // Marked pictures are drawn at half opacity.
            view.setAlpha(chosen.contains(paths.get(position)) ? 0.5f : 1f);
            return view;
        }
    }
}
