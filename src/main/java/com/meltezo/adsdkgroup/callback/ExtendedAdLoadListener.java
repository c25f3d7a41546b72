/*
 * Extends AdLoadCallback as a raw type with no added methods, so onAdLoad receives an Object.
 */
package com.meltezo.adsdkgroup.callback;

public interface ExtendedAdLoadListener extends AdLoadCallback {
}
