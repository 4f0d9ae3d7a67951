package com.obvarex.dheart.managers.Network.API.UploadExam;

/**
 * Every callback receives the task name, which is the exam file's name.
 */
public interface ExamUploadTaskDelegate {

    void taskErrorUploadExams(String taskName);
    void taskExamUploadCanceled(String taskName);
    void proceedWithOthersExams(String taskName);
}
