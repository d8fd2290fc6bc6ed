/*
 * All six values are set once by the constructor and have only getters, so updating an alert means
 * building a new object.
 */
package com.download.fvd.DashBoard.Model;

/**
 * One stored alert (a row of the alerts table): its link, message, date, image and title.
 */
public class AlertModel {
    private String ALERTS_ID;
    private String ALERT_URL;
    private String ALERT_MSG;
    private String ALERT_DATE;
    /**
     * The getter returns this same array, not a copy, so a caller that writes into it changes the
     * stored image.
     */
    private byte[] ALERT_IMAGE;
    private String ALERT_TITLE;

    public AlertModel(String ALERTS_ID, String ALERT_URL, String ALERT_MSG, String ALERT_DATE, byte[] ALERT_IMAGE, String ALERT_TITLE) {
        this.ALERTS_ID = ALERTS_ID;
        this.ALERT_URL = ALERT_URL;
        this.ALERT_MSG = ALERT_MSG;
        this.ALERT_DATE = ALERT_DATE;
        this.ALERT_IMAGE = ALERT_IMAGE;
        this.ALERT_TITLE = ALERT_TITLE;
    }

    public String getALERTS_ID() {
        return ALERTS_ID;
    }

    public String getALERT_URL() {
        return ALERT_URL;
    }

    public String getALERT_MSG() {
        return ALERT_MSG;
    }

    public String getALERT_DATE() {
        return ALERT_DATE;
    }

    public byte[] getALERT_IMAGE() {
        return ALERT_IMAGE;
    }

    public String getALERT_TITLE() {
        return ALERT_TITLE;
    }
}
