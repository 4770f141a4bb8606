/*
 * Declares no members of its own; everything comes from BaseData.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class ChatMessagePageBean extends BaseData {
}
