/*
 * Stores one ECG sample as a Realm object, with one nullable float per lead. The first group holds
 * four channel values and the second holds the eight named leads. A recording normally fills one
 * group and leaves the other null. Each field has a plain getter and setter, with no checks and no
 * conversion between the two groups.
 */
package com.obvarex.dheart.model.realm.models;

import io.realm.RealmObject;

/**
 * Boxed Float fields let Realm store null, so a lead that was not recorded stays distinguishable
 * from a reading of 0.
 */
public class SingleECGData extends RealmObject {


    // Cardionomic
    private Float ecgData1;
    private Float ecgData2;
    private Float ecgData3;
    private Float ecgData4;

    // Cardiocalm (I, II, III, V2, V5 and aVR, aVL et aVF)
    private Float dataD1;
    private Float dataD2;
    private Float dataD3;
    private Float dataV2;
    private Float dataV5;
    private Float dataAVR;
    private Float dataAVL;
    private Float dataAVF;

    /**
     * Returns null when the sample came from a source that does not fill this channel.
     */
    public Float getEcgData1() {
        return ecgData1;
    }

    public void setEcgData1(Float ecgData1) {
        this.ecgData1 = ecgData1;
    }

    public Float getEcgData2() {
        return ecgData2;
    }

    public void setEcgData2(Float ecgData2) {
        this.ecgData2 = ecgData2;
    }

    public Float getEcgData3() {
        return ecgData3;
    }

    public void setEcgData3(Float ecgData3) {
        this.ecgData3 = ecgData3;
    }

    public Float getEcgData4() {
        return ecgData4;
    }

    public void setEcgData4(Float ecgData4) {
        this.ecgData4 = ecgData4;
    }

    /**
     * The D1 to D3 fields hold leads I, II and III, matching the order given in the field comment
     * above.
     */
    public Float getDataD1() {
        return dataD1;
    }

    public void setDataD1(Float dataD1) {
        this.dataD1 = dataD1;
    }

    public Float getDataD2() {
        return dataD2;
    }

    public void setDataD2(Float dataD2) {
        this.dataD2 = dataD2;
    }

    public Float getDataD3() {
        return dataD3;
    }

    public void setDataD3(Float dataD3) {
        this.dataD3 = dataD3;
    }

    public Float getDataV2() {
        return dataV2;
    }

    public void setDataV2(Float dataV2) {
        this.dataV2 = dataV2;
    }

    public Float getDataV5() {
        return dataV5;
    }

    public void setDataV5(Float dataV5) {
        this.dataV5 = dataV5;
    }

    /**
     * The aVR, aVL and aVF accessors hold the augmented leads. Like every other accessor, they
     * return null when the lead was not recorded.
     */
    public Float getDataAVR() {
        return dataAVR;
    }

    public void setDataAVR(Float dataAVR) {
        this.dataAVR = dataAVR;
    }

    public Float getDataAVL() {
        return dataAVL;
    }

    public void setDataAVL(Float dataAVL) {
        this.dataAVL = dataAVL;
    }

    public Float getDataAVF() {
        return dataAVF;
    }

    public void setDataAVF(Float dataAVF) {
        this.dataAVF = dataAVF;
    }
}
