/*
 * Callback reporting whether an exam's PDF pages were saved.
 */
package com.obvarex.dheart.managers.File.BackgroundTasks.PDFGeneration;

public interface PDFTaskDelegate {
    void PDFGenerationTaskCompleted(boolean succeeded, String examUUID);
}
