/*
 * Builds a two-level city list. Each DataDTO is a titled group whose own data list holds name and
 * code pairs in DataDTO2. Both levels use a field named data, so getData on the bean and getData
 * on a group return different types.
 */
package com.company.community.bean.community;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class SearchCityBean extends BaseData {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private List<DataDTO2> data;

        public String getTitle() {
            return title;
        }

        public List<DataDTO2> getData() {
            return data;
        }

        public static class DataDTO2 {
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
