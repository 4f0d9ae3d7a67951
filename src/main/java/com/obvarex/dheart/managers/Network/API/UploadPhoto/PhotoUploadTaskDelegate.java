/*
 * Callbacks a photo upload task uses to report failure, cancellation or success, keyed by name.
 */
package com.obvarex.dheart.managers.Network.API.UploadPhoto;

public interface PhotoUploadTaskDelegate {

    void taskErrorUploadPhoto(String taskName);
    void taskPhotoUploadCanceled(String taskName);
    void proceedWithOthersPhoto(String taskName);
}
