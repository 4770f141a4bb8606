/*
 * Deserialized page of goods for a list. It holds rows, each with text, price, distance, the
 * poster's nickname, an integer type, a nested avatar and attachment URLs. Every field is
 * read-only.
 */
package com.company.community.bean.product;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class ProductDataBean extends BaseData {
    private List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    public static class RowsDTO {
        private String id;
        private String content;
        /**
         * price and distance stay strings as received; nothing here parses them.
         */
        private String price;
        private String distance;
        private String nickName;
        private int type;
        /**
         * The avatar sits in the nested sysUser, while nickName is on the row itself.
         */
        private SysUserDTO sysUser;
        /**
         * Each attachment holds only a url.
         */
        private List<SysAttachListDTO> sysAttachList;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPrice() {
            return price;
        }

        public String getDistance() {
            return distance;
        }

        public String getNickName() {
            return nickName;
        }

        public int getType() {
            return type;
        }

        public SysUserDTO getSysUser() {
            return sysUser;
        }

        public List<SysAttachListDTO> getSysAttachList() {
            return sysAttachList;
        }

        public static class SysUserDTO {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }

        public static class SysAttachListDTO {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
