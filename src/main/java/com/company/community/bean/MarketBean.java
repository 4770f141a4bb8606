/*
 * Holds a page of market goods in rows. Each RowsDTO carries id, name, content, price and publish
 * time as strings, an int status and type, the seller in SysUserDTO, and attachments that each
 * have one URL. Status is the only value with a setter, so it is the one field that can change in
 * place.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class MarketBean extends BaseData {
    private List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    public static class RowsDTO extends BaseData {
        private String id;
        private String goodsName;
        private String content;
        /**
         * Price is a string, so it is shown as given and needs parsing before any arithmetic.
         */
        private String price;
        private String publishTime;
        private int status;
        private int type;
        private SysUserDTO sysUser;
        private List<SysAttachListDTO> sysAttachList;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getContent() {
            return content;
        }

        public String getPrice() {
            return price;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Changes the row in place, so any list holding this row sees the new status.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public SysUserDTO getSysUser() {
            return sysUser;
        }

        /**
         * Null until filled, since the field has no initializer. Check it before reading the first
         * URL.
         */
        public List<SysAttachListDTO> getSysAttachList() {
            return sysAttachList;
        }

        public static class SysUserDTO extends BaseData {
            private String avatar;
            private String nickName;

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }
        }

        public static class SysAttachListDTO extends BaseData {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
