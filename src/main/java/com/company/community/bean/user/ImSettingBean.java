/*
 * Deserialized chat login settings. HomeActivity passes sdkAppId and userSig, with the userId
 * stored in SP, to TUILogin.login.
 */
package com.company.community.bean.user;

import com.company.community.mvp.base.BaseData;

public class ImSettingBean extends BaseData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private int sdkAppId;
        private String userSig;

        public int getSdkAppId() {
            return sdkAppId;
        }

        public String getUserSig() {
            return userSig;
        }
    }
}
