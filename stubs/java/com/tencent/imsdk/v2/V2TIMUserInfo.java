// Stand-in for Tencent IM's V2TIMUserInfo (com.tencent.imsdk.v2): a user's id and profile.
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    final String userID;
    String nickName = "";
    String faceUrl = "";

    V2TIMUserInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
