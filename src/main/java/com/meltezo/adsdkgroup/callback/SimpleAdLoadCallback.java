/*
 * Four load outcomes: no config, no cache, loaded data, or a load-more count.
 */
package com.meltezo.adsdkgroup.callback;

public interface SimpleAdLoadCallback<T> {

    void noConfig();

    void noCache();

    void loaded(T data);

    void loadMore(int loadMore);
}
