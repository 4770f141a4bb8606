package com.company.community.mvp.base;

import java.io.Serializable;

/**
 * Supertype of every bean handed to OnCallBackListener.success; Serializable so beans can travel in Intents.
 */
public class BaseData implements Serializable {
}
