/*
 * Deserialized upload answer: a list of entries, each holding only the url of one uploaded file.
 */
package com.company.community.bean.file;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class FileUploadResultBean extends BaseData {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
