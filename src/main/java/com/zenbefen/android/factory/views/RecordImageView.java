/*
 * Drives one MediaRecorder per touch gesture. ACTION_DOWN builds and starts it, moves only report
 * entering or leaving the view's bounds, and ACTION_UP or ACTION_CANCEL stop it through
 * stopRecord, which decides whether the file is kept or deleted. The save path must be set before
 * a press, and the recorder field is non-null only while a take is running.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

/**
 * Hold-to-record button of the edit screens: pressing starts recording to the save path, moving
 * off the button marks the take for cancelling, releasing stops it. A take of a second or more
 * reaches OnFinishedRecordListener; a cancelled, too short or failed one reaches onFailure.
 */
public class RecordImageView extends ImageView {
    /**
     * Shortest kept take in milliseconds; stopRecord deletes anything shorter, e.g. an 800 ms
     * hold.
     */
    private static final long MIN_RECORD_TIME = 1000;

    public interface OnStateChangedListener {
        void onStart();

        void onMove(boolean isMove);

        void onFinish(String mRecordPath, long readyTime);

        void onFailure();
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    private String savePath;
    /** The recorder's output format (MediaRecorder.OutputFormat), 3 (AAC ADTS) unless set. */
    private int recordType = MediaRecorder.OutputFormat.AAC_ADTS;
    private MediaRecorder recorder;
    private long startTime;
    private long recordTime;
    private boolean moved;
    private OnStateChangedListener stateListener;
    private OnFinishedRecordListener finishedListener;

    public RecordImageView(Context context) {
        super(context);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.finishedListener = listener;
    }

    /** The length of the last take in milliseconds. */
    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Always returns true, so the view keeps receiving the gesture's MOVE and UP events after
     * DOWN, whatever the superclass decided.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Out of bounds means x or y below 0 or past the width or height in view
                // coordinates. The listener hears only the changes, not every move.
                boolean out = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight();
                if (out != moved) {
                    moved = out;
                    if (stateListener != null) stateListener.onMove(moved);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing while outside the view cancels the take; a system CANCEL always does.
                stopRecord(moved);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(true);
                break;
        }
        return true;
    }

    /**
     * Setup follows the order MediaRecorder requires: source, format, encoder and output file
     * before prepare, then start. startTime is taken only once recording has begun.
     */
    private void startRecord() {
        if (savePath == null) {
            failed();
            return;
        }
        try {
            File file = new File(savePath);
            // Creates any missing folders of the path so the recorder can create its file.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(recordType);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            if (stateListener != null) stateListener.onStart();
        } catch (Exception e) {
            releaseRecorder();
            failed();
        }
    }

    private void stopRecord(boolean cancel) {
        // No running recorder, e.g. after a failed start that already reported onFailure, so
        // nothing more is reported.
        if (recorder == null) return;
        // Measured before stop() so the length is the time the finger was held. It is kept even
        // when the take is then thrown away.
        recordTime = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            cancel = true;
        }
        releaseRecorder();
        // A 1500 ms hold released inside the view reaches onFinish, then onFinishedRecord. A 900
        // ms hold, or any hold released outside, deletes the file and reports onFailure.
        if (cancel || recordTime < MIN_RECORD_TIME) {
            new File(savePath).delete();
            failed();
            return;
        }
        if (stateListener != null) stateListener.onFinish(savePath, recordTime);
        if (finishedListener != null) finishedListener.onFinishedRecord(savePath);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void failed() {
        if (stateListener != null) stateListener.onFailure();
    }
}
