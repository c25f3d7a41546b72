package com.meltezo.adsdkgroup.service;

import com.meltezo.adsdkgroup.monitor.ActivityChecker;

/**
 * Provide processes info
 */

public abstract class AbstractProcessInfoProvider<T> implements ActivityChecker<T> {
}
