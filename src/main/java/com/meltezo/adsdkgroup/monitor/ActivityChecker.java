package com.meltezo.adsdkgroup.monitor;

/**
 * Finds the package in the foreground; each provider answers through one of the two names.
 */
public interface ActivityChecker<T> {

    default String getTopPackage() {
        return getForegroundPackage();
    }

    default String getForegroundPackage() {
        return null;
    }
}
