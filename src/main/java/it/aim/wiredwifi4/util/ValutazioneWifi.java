/*
 * Extends the Wifi record with a nullable star rating and a reported flag, plus two name constants
 * for those values.
 */
package it.aim.wiredwifi4.util;

public class ValutazioneWifi extends Wifi {

    public static final String RATE = "NUM_STARS";

    public static final String IS_REPORTED = "IS_REPORTED";

    private boolean isReported;

    private Integer rate;

    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean isReported) {
        this.isReported = isReported;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

}
