/*
 * Callbacks for each finished exam PDF and for the end of a whole batch.
 */
package com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration;

public interface MultiplePDFGeneratorDelegate {
    void singlePDFGenerated(boolean status, String examUUID);
    void pdfGenerationEndWithSuccess(boolean status);
}
