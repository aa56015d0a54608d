/*
 * Reports a video ad show as success or failure, and separately reports its close.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

public interface IAPShowVideoAdEventListener {
    void OnShowVideoAdSuccess();
    void OnShowVideoAdFailure(APVideoError error);

    void OnVideoAdClose();
}
