package com.igaworks.adpopcorn.interfaces;

/**
 * 오퍼월이 닫길 때 원하는 처리를 수행하기 위한 리스너입니다.
 */
public interface IAdPOPcornEventListener {
    /**
     * 오퍼월이 닫길 때 호출 되며, 사용자가 원하는 처리를 수행할 수 있습니다.
     */
    void OnClosedOfferWallPage();
}
