/*
 * Deserialized temporary storage credentials. HomeActivity builds its OSSClient from the key ID,
 * secret, security token and endpoint, and saves bucketName to SP.
 */
package com.company.community.bean.user;

import com.company.community.mvp.base.BaseData;

public class AccessKeyBean extends BaseData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * The first three fields go together into OSSStsTokenCredentialProvider.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String endpoint;
        private String bucketName;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucketName() {
            return bucketName;
        }
    }
}
