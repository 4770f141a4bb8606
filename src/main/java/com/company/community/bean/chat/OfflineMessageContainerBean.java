/*
 * Wraps one OfflineMessageBean in the public entity field.
 */
package com.company.community.bean.chat;

import com.company.community.mvp.base.BaseData;

public class OfflineMessageContainerBean extends BaseData {
    public OfflineMessageBean entity;
}
