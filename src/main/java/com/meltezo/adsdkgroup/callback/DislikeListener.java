package com.meltezo.adsdkgroup.callback;

/**
 * The user's "not interested" choice on an ad.
 */
public interface DislikeListener {

    void onSelected(int position, String value);

    void onCancel();
}
