/*
 * Estimates the time actually played from periodic progress reports: onProgress adds the step
 * between reports to realPlayTimeMs, while onPrepared and onSeeking reset the last position so the
 * next report starts fresh.
 */
package com.nornezo.player.util;

public class PlayStat {
    public long lastProgressMs = -1L;
    public long realPlayTimeMs;

    /**
     * The first report after a reset adds the position if it is between 0 and 1500 ms, else 500. A
     * backward step adds 1000, and a forward step over 5000 counts as 1000, e.g. 3000 then 12000
     * adds 1000.
     */
    public void onProgress(int progressMs, int min, int max){
        if(lastProgressMs < 0){
            lastProgressMs = progressMs;
            if(progressMs < 1500 && progressMs > 0) {
                realPlayTimeMs += lastProgressMs; //防止发生误差
            }else{
                realPlayTimeMs += 500L; //防止发生误差
            }
        }else if(lastProgressMs > progressMs){
            lastProgressMs = progressMs;
            realPlayTimeMs += 1000;
        }else{
            long diff = progressMs - lastProgressMs;
            diff = diff > 5 * 1000 ? 1000L : diff;
            realPlayTimeMs += diff;
            lastProgressMs = progressMs;
        }
    }

    public void clearRealPlayTime() {
        realPlayTimeMs = 0L;
    }

    public long getRealPlayTimeMs(){
        return realPlayTimeMs;
    }

    public void onPrepared() {
        lastProgressMs = -1L;
    }

    public void onSeeking(long pos) {
        lastProgressMs = -1L;
    }
}
