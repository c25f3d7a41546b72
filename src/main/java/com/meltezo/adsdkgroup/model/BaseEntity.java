package com.meltezo.adsdkgroup.model;

import java.io.Serializable;

/**
 * Base of the SDK's server models (they are read with Gson and passed in Intents).
 */
public class BaseEntity implements Serializable {
}
