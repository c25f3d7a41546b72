package com.meltezo.adsdkgroup.download;

/**
 * A view that shows a download's state and redraws when it changes.
 */
public interface AdUiState {

    void onUiChange();
}
