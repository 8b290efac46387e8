/*
 * Plain mutable holder for one chemical's name and four identifiers, filled either all at once by
 * the five-argument constructor or field by field through the setters.
 */
package com.zenrinex.androidnpg;

/**
 * Simple Chemical class used to store the name and identifying numbers of a chemical
 * (STN, CAS number, DOT id and RTECS number).
 */
public class Chemical {

    private String name;
    private String stn;
    private String casnum;
    private String dotid;
    private String rtecsnum;

    /**
     * Leaves every field null until a setter is called.
     */
    public Chemical() { }

    /**
     * Stores the arguments as given, with no checks, so null or empty values pass straight through
     * to the getters.
     */
    public Chemical(String strName, String chemStn, String strCas, String strDot, String strRtecs) {
        this.name = strName;
        this.stn = chemStn;
        this.casnum = strCas;
        this.dotid = strDot;
        this.rtecsnum = strRtecs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStn() {
        return stn;
    }

    public void setStn(String STN) {
        this.stn = STN;
    }

    public String getCasnum() {
        return casnum;
    }

    public void setCasnum(String CASNUM) {
        this.casnum = CASNUM;
    }

    public String getDotid() {
        return dotid;
    }

    public void setDotid(String DOTID) {
        this.dotid = DOTID;
    }

    public String getRtecsnum() {
        return rtecsnum;
    }

    public void setRtecsnum(String RTECSNUM) {
        this.rtecsnum = RTECSNUM;
    }
}
