/*
 * Reports a video ad load as either success or failure with an APVideoError.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

public interface IAPLoadVideoAdEventListener {
    void OnLoadVideoAdSuccess();
    void OnLoadVideoAdFailure(APVideoError error);
}
