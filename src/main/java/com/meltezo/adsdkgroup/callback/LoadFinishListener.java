/*
 * Delivers loaded data of type T, and a finish signal carrying an int source.
 */
package com.meltezo.adsdkgroup.callback;

public interface LoadFinishListener<T> {

    void onFinish(int source);

    void onLoad(T data);
}
