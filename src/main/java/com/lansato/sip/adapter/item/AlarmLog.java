package com.lansato.sip.adapter.item;

import java.io.Serializable;

/**
 * Serializable alarm record. checkFlag holds list selection state, and Read takes READ_TYPE_UNREAD
 * or READ_TYPE_READED.
 */
public class AlarmLog implements Serializable {

    public static final int READ_TYPE_UNREAD = 0;
    public static final int READ_TYPE_READED = 1;

    private boolean checkFlag;
    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    /**
     * recivetime, starttime and endtime are longs with no unit fixed by this class.
     */
    private long recivetime;
    private int id;
    private int alarmtype;
    private String alarmuri;
    private String publishuri;
    private long starttime;
    private long endtime;
    private String result;
    private String remarks;
    /**
     * Read keeps its capitalised field name, and getRead/setRead map to it.
     */
    private int Read;
    private int tomanager;

    public long getRecivetime() {
        return recivetime;
    }

    public void setRecivetime(long recivetime) {
        this.recivetime = recivetime;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int read) {
        Read = read;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param alarmtype the alarmtype to set
     */
    public void setAlarmtype(int alarmtype) {
        this.alarmtype = alarmtype;
    }

    /**
     * @return the alarmtype
     */
    public int getAlarmtype() {
        return alarmtype;
    }

    /**
     * @param alarmuri the alarmuri to set
     */
    public void setAlarmuri(String alarmuri) {
        this.alarmuri = alarmuri;
    }

    /**
     * @return the alarmuri
     */
    public String getAlarmuri() {
        return alarmuri;
    }

    /**
     * @param publishuri the publishuri to set
     */
    public void setPublishuri(String publishuri) {
        this.publishuri = publishuri;
    }

    /**
     * @return the publishuri
     */
    public String getPublishuri() {
        return publishuri;
    }

    /**
     * @return the starttime
     */
    public long getStarttime() {
        return starttime;
    }

    /**
     * @param startime the starttime to set
     */
    public void setStarttime(long startime) {
        this.starttime = startime;
    }

    /**
     * @return the endtime
     */
    public long getEndtime() {
        return endtime;
    }

    /**
     * @param endtime the endtime to set
     */
    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param remarks the remarks to set
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * @return the remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @param tomanager the tomanager to set
     */
    public void setTomanager(int tomanager) {
        this.tomanager = tomanager;
    }

    /**
     * @return the tomanager
     */
    public int getTomanager() {
        return tomanager;
    }

}
