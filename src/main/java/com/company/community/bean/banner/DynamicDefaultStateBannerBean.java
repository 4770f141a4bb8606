/*
 * Nests attachment URLs two levels down: data holds sysAttachList, and each entry holds one URL.
 * Reaching an image means getData().getSysAttachList().get(i).getUrl(), and any level can be null.
 */
package com.company.community.bean.banner;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class DynamicDefaultStateBannerBean extends BaseData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<SysAttachListDTO> sysAttachList;

        public List<SysAttachListDTO> getSysAttachList() {
            return sysAttachList;
        }

        public static class SysAttachListDTO {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
