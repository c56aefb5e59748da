package com.apps.managers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry. Each field maps to the short JSON key named in its annotation.
 */
public class Cd {

    /**
     * Every field is kept as a String exactly as sent, numbers included, so callers parse the
     * values themselves.
     */
    @Expose
    @SerializedName("sm")
    private String sm;
    @Expose
    @SerializedName("cd")
    private String cd;
    @Expose
    @SerializedName("hr")
    private String hr;
    @Expose
    @SerializedName("tp")
    private String tp;
    @Expose
    @SerializedName("hm")
    private String hm;
    @Expose
    @SerializedName("sp")
    private String sp;
    @Expose
    @SerializedName("dir")
    private String dir;
    @Expose
    @SerializedName("p")
    private String p;
    @Expose
    @SerializedName("qpf")
    private String qpf;

    /**
     * @return The sm
     */
    public String getSm() {
        return sm;
    }

    /**
     * @param sm The sm
     */
    public void setSm(String sm) {
        this.sm = sm;
    }

    /**
     * @return The cd
     */
    public String getCd() {
        return cd;
    }

    /**
     * @param cd The cd
     */
    public void setCd(String cd) {
        this.cd = cd;
    }

    /**
     * @return The hr
     */
    public String getHr() {
        return hr;
    }

    /**
     * @param hr The hr
     */
    public void setHr(String hr) {
        this.hr = hr;
    }

    /**
     * @return The tp
     */
    public String getTp() {
        return tp;
    }

    /**
     * @param tp The tp
     */
    public void setTp(String tp) {
        this.tp = tp;
    }

    /**
     * @return The hm
     */
    public String getHm() {
        return hm;
    }

    /**
     * @param hm The hm
     */
    public void setHm(String hm) {
        this.hm = hm;
    }

    /**
     * @return The sp
     */
    public String getSp() {
        return sp;
    }

    /**
     * @param sp The sp
     */
    public void setSp(String sp) {
        this.sp = sp;
    }

    /**
     * @return The dir
     */
    public String getDir() {
        return dir;
    }

    /**
     * @param dir The dir
     */
    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * @return The p
     */
    public String getP() {
        return p;
    }

    /**
     * @param p The p
     */
    public void setP(String p) {
        this.p = p;
    }

    /**
     * @return The qpf
     */
    public String getQpf() {
        return qpf;
    }

    /**
     * @param qpf The qpf
     */
    public void setQpf(String qpf) {
        this.qpf = qpf;
    }

}
