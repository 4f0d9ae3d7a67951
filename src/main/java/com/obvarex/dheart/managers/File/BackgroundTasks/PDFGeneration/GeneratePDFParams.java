/*
 * Carries the inputs for one run of the PDF page task: which exam, which zero-based page, whether
 * it is the last page, plus patient name and device.
 */
package com.obvarex.dheart.managers.File.BackgroundTasks.PDFGeneration;

public class GeneratePDFParams {
    String examUUID, patientFullname, deviceID;
    int page;
    boolean isLastPage;

    public GeneratePDFParams(String examUUID, String patientFullname, String deviceID, int page, boolean isLastPage) {
        this.examUUID = examUUID;
        this.patientFullname = patientFullname;
        this.deviceID = deviceID;
        this.page = page;
        this.isLastPage = isLastPage;
    }
}
