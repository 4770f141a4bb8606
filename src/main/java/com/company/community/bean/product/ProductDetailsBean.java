/*
 * Deserialized answer for one goods item: a single data object with its text, price, place, seller
 * and attachments. Only currentFavorite and currentFollow have setters, so a page can flip them
 * locally after a favorite or follow call while every other field stays as received. Place data
 * comes as name and code pairs for community, city and province, plus coordinates.
 */
package com.company.community.bean.product;

import com.company.community.mvp.base.BaseData;

import java.util.List;

public class ProductDetailsBean extends BaseData {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String id;
        private String userId;
        private String goodsName;
        private String goodsCode;
        private String content;
        /**
         * price, latitude and longitude arrive as strings and are handed on unparsed, so any
         * numeric use must parse them first.
         */
        private String price;
        private String publishTime;
        private String communityName;
        /**
         * Each code field pairs with the name field beside it, as with the city and province pairs
         * below.
         */
        private String communityCode;
        private String address;
        private String cityCode;
        private String cityName;
        private String provinceCode;
        private String provinceName;
        private String latitude;
        private String longitude;
        private String houseType;
        private String extent;
        /**
         * type is the only integer field, and this bean gives its values no meaning.
         */
        private int type;
        private boolean currentFavorite;
        private boolean currentFollow;
        private SysUserDTO sysUser;
        private List<SysAttachListDTO> sysAttachList;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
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

        public String getCommunityName() {
            return communityName;
        }

        public String getCommunityCode() {
            return communityCode;
        }

        public String getAddress() {
            return address;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getHouseType() {
            return houseType;
        }

        public String getExtent() {
            return extent;
        }

        public int getType() {
            return type;
        }

        /**
         * Named getCurrentFavorite rather than isCurrentFavorite. The setter below lets a page
         * update the flag after a favorite change without fetching the item again.
         */
        public boolean getCurrentFavorite() {
            return currentFavorite;
        }

        public void setCurrentFavorite(boolean currentFavorite) {
            this.currentFavorite = currentFavorite;
        }

        /**
         * Updated through its setter after a follow or unfollow, in place of a fresh request.
         */
        public boolean getCurrentFollow() {
            return currentFollow;
        }

        public void setCurrentFollow(boolean currentFollow) {
            this.currentFollow = currentFollow;
        }

        public SysUserDTO getSysUser() {
            return sysUser;
        }

        public List<SysAttachListDTO> getSysAttachList() {
            return sysAttachList;
        }

        /**
         * The publisher's user name, nickname and avatar are nested here, not on data itself.
         */
        public static class SysUserDTO {
            private String userName;
            private String nickName;
            private String avatar;

            public String getUserName() {
                return userName;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * Each attachment carries only its url, and the list keeps the order the server sent.
         */
        public static class SysAttachListDTO {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
