/*
 * Callback contract reporting whether a call task succeeded or was canceled.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.VOiPCall;

public interface VOiPCallTaskDelegate {
    void VOiPCallTaskSuccess();
    void VOiPCallTaskCanceled();
}
