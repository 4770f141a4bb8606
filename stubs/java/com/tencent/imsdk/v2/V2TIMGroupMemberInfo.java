// Stand-in for Tencent IM's V2TIMGroupMemberInfo (com.tencent.imsdk.v2): type only, there are no groups here.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
}
