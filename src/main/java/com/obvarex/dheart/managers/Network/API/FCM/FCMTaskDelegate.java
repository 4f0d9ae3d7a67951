/*
 * Callbacks of FCMTokenTask: success on a 2xx reply, cancelled for anything else.
 */
package com.obvarex.dheart.managers.Network.API.FCM;

public interface FCMTaskDelegate {
    void fcmTaskSuccess();
    void fcmTaskCancelled();
}
