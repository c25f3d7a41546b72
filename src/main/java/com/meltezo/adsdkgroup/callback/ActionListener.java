/*
 * Callback for an action's start and its failure with a code and message.
 */
package com.meltezo.adsdkgroup.callback;

public interface ActionListener {

    void onStart();

    void onError(int code, String message);
}
