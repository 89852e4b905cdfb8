/*
 * Gson data holder for a JSON object with 22 string-valued entries, one per key such as "ASIA",
 * "PK" or "WESTERN_ASIA". Each key is bound to a private field through @SerializedName and read or
 * written through a matching getter and setter. Gson fills the fields by reflection when parsing,
 * so no constructor or setter call is needed, and a key missing from the JSON leaves its field
 * null. The fields do not depend on each other, and the class keeps no other state.
 */
package com.velreza.livemap.mapradar.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Regions {

    @SerializedName("ASIA")
    @Expose
    private String aSIA;
    /**
     * Two-letter keys follow the same rule, and the field name is the key with its first letter
     * lowered, for example "PK" maps to pK.
     */
    @SerializedName("PK")
    @Expose
    private String pK;
    /**
     * Keys with underscores lose them in the field and accessor names, so "SOUTHERN_ASIA" becomes
     * sOUTHERNASIA and getSOUTHERNASIA.
     */
    @SerializedName("SOUTHERN_ASIA")
    @Expose
    private String sOUTHERNASIA;
    @SerializedName("WORLD")
    @Expose
    private String wORLD;
    @SerializedName("EUROPE")
    @Expose
    private String eUROPE;
    @SerializedName("FR")
    @Expose
    private String fR;
    @SerializedName("WESTERN_EUROPE")
    @Expose
    private String wESTERNEUROPE;
    @SerializedName("AMERICAS")
    @Expose
    private String aMERICAS;
    @SerializedName("AR")
    @Expose
    private String aR;
    @SerializedName("LATIN_AMERICA")
    @Expose
    private String lATINAMERICA;
    @SerializedName("SOUTH_AMERICA")
    @Expose
    private String sOUTHAMERICA;
    @SerializedName("NORTHERN_AMERICA")
    @Expose
    private String nORTHERNAMERICA;
    @SerializedName("US")
    @Expose
    private String uS;
    @SerializedName("EASTERN_ASIA")
    @Expose
    private String eASTERNASIA;
    @SerializedName("JP")
    @Expose
    private String jP;
    @SerializedName("GB")
    @Expose
    private String gB;
    @SerializedName("NORTHERN_EUROPE")
    @Expose
    private String nORTHERNEUROPE;
    @SerializedName("EASTERN_EUROPE")
    @Expose
    private String eASTERNEUROPE;
    @SerializedName("SK")
    @Expose
    private String sK;
    @SerializedName("DE")
    @Expose
    private String dE;
    @SerializedName("AE")
    @Expose
    private String aE;
    @SerializedName("WESTERN_ASIA")
    @Expose
    private String wESTERNASIA;

    /**
     * Returns null when the parsed JSON had no "ASIA" key or held a JSON null there, so callers
     * must check before using the string.
     */
    public String getASIA() {
        return aSIA;
    }

    /**
     * Setters only change this object; with Gson's default settings, a field set to null is left
     * out when the object is serialized.
     */
    public void setASIA(String aSIA) {
        this.aSIA = aSIA;
    }

    public String getPK() {
        return pK;
    }

    public void setPK(String pK) {
        this.pK = pK;
    }

    public String getSOUTHERNASIA() {
        return sOUTHERNASIA;
    }

    public void setSOUTHERNASIA(String sOUTHERNASIA) {
        this.sOUTHERNASIA = sOUTHERNASIA;
    }

    public String getWORLD() {
        return wORLD;
    }

    public void setWORLD(String wORLD) {
        this.wORLD = wORLD;
    }

    public String getEUROPE() {
        return eUROPE;
    }

    public void setEUROPE(String eUROPE) {
        this.eUROPE = eUROPE;
    }

    public String getFR() {
        return fR;
    }

    public void setFR(String fR) {
        this.fR = fR;
    }

    public String getWESTERNEUROPE() {
        return wESTERNEUROPE;
    }

    public void setWESTERNEUROPE(String wESTERNEUROPE) {
        this.wESTERNEUROPE = wESTERNEUROPE;
    }

    public String getAMERICAS() {
        return aMERICAS;
    }

    public void setAMERICAS(String aMERICAS) {
        this.aMERICAS = aMERICAS;
    }

    public String getAR() {
        return aR;
    }

    public void setAR(String aR) {
        this.aR = aR;
    }

    public String getLATINAMERICA() {
        return lATINAMERICA;
    }

    public void setLATINAMERICA(String lATINAMERICA) {
        this.lATINAMERICA = lATINAMERICA;
    }

    public String getSOUTHAMERICA() {
        return sOUTHAMERICA;
    }

    public void setSOUTHAMERICA(String sOUTHAMERICA) {
        this.sOUTHAMERICA = sOUTHAMERICA;
    }

    public String getNORTHERNAMERICA() {
        return nORTHERNAMERICA;
    }

    public void setNORTHERNAMERICA(String nORTHERNAMERICA) {
        this.nORTHERNAMERICA = nORTHERNAMERICA;
    }

    public String getUS() {
        return uS;
    }

    public void setUS(String uS) {
        this.uS = uS;
    }

    public String getEASTERNASIA() {
        return eASTERNASIA;
    }

    public void setEASTERNASIA(String eASTERNASIA) {
        this.eASTERNASIA = eASTERNASIA;
    }

    public String getJP() {
        return jP;
    }

    public void setJP(String jP) {
        this.jP = jP;
    }

    public String getGB() {
        return gB;
    }

    public void setGB(String gB) {
        this.gB = gB;
    }

    public String getNORTHERNEUROPE() {
        return nORTHERNEUROPE;
    }

    public void setNORTHERNEUROPE(String nORTHERNEUROPE) {
        this.nORTHERNEUROPE = nORTHERNEUROPE;
    }

    public String getEASTERNEUROPE() {
        return eASTERNEUROPE;
    }

    public void setEASTERNEUROPE(String eASTERNEUROPE) {
        this.eASTERNEUROPE = eASTERNEUROPE;
    }

    public String getSK() {
        return sK;
    }

    public void setSK(String sK) {
        this.sK = sK;
    }

    public String getDE() {
        return dE;
    }

    public void setDE(String dE) {
        this.dE = dE;
    }

    public String getAE() {
        return aE;
    }

    public void setAE(String aE) {
        this.aE = aE;
    }

    public String getWESTERNASIA() {
        return wESTERNASIA;
    }

    public void setWESTERNASIA(String wESTERNASIA) {
        this.wESTERNASIA = wESTERNASIA;
    }

}
