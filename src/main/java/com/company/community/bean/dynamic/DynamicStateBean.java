/*
 * Holds a page of dynamic posts: a total plus rows. Each RowsDTO carries ids, content, publish
 * time, community and a dynamic code, three per-user flags, the author, counters in
 * SqTargetCountDTO, and attachments that each have a URL and a type string. The flags and counters
 * have setters, so they can be updated in place without reading the page again.
 */
package com.company.community.bean.dynamic;

import com.company.community.mvp.base.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicStateBean extends BaseData {
    /**
     * total is read separately from rows, so it need not equal rows.size().
     */
    private int total;
    private List<RowsDTO> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsDTO> getRows() {
        return rows;
    }

    public static class RowsDTO extends BaseData {
        private String id;
        private String userId;
        private String content;
        private String publishTime;
        private String communityName;
        private String communityCode;
        private String dynamicCode;
        /** The screens read currentFavorite as "I follow the author" and currentCollect as "I collected the post". */
        @SerializedName("currentFollow")
        private boolean currentFavorite;
        /**
         * The JSON key currentFavorite fills currentCollect, while the key currentFollow fills
         * currentFavorite above. Renaming either field keeps the mapping, but changing a
         * SerializedName value breaks it.
         */
        @SerializedName("currentFavorite")
        private boolean currentCollect;
        /**
         * Has no SerializedName, so its JSON key is currentStar itself.
         */
        private boolean currentStar;
        private SysUserDTO sysUser;
        /**
         * Null until filled, so check it before calling setStarCount or setCommentCount on it.
         */
        private SqTargetCountDTO sqTargetCount;
        private List<SysAttachListDTO> sysAttachList;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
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

        public String getDynamicCode() {
            return dynamicCode;
        }

        /**
         * Returns the value read from the JSON key currentFollow.
         */
        public boolean getCurrentFavorite() {
            return currentFavorite;
        }

        public void setCurrentFavorite(boolean currentFavorite) {
            this.currentFavorite = currentFavorite;
        }

        /**
         * Returns the value read from the JSON key currentFavorite.
         */
        public boolean getCurrentCollect() {
            return currentCollect;
        }

        public void setCurrentCollect(boolean currentCollect) {
            this.currentCollect = currentCollect;
        }

        public boolean getCurrentStar() {
            return currentStar;
        }

        /**
         * Only flips the flag. The star count in sqTargetCount is a separate string and has to be
         * changed through setStarCount for the two to match.
         */
        public void setCurrentStar(boolean currentStar) {
            this.currentStar = currentStar;
        }

        public SysUserDTO getSysUser() {
            return sysUser;
        }

        public SqTargetCountDTO getSqTargetCount() {
            return sqTargetCount;
        }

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

        public static class SqTargetCountDTO extends BaseData {
            private String starCount;
            private String commentCount;

            public String getStarCount() {
                return starCount;
            }

            /**
             * Counts are strings, so a change means parse, adjust and format back. For example, 5
             * becomes the string 6.
             */
            public void setStarCount(String starCount) {
                this.starCount = starCount;
            }

            public String getCommentCount() {
                return commentCount;
            }

            /**
             * Uses the same string form as the star count, so one more comment turns 12 into 13.
             */
            public void setCommentCount(String commentCount) {
                this.commentCount = commentCount;
            }
        }

        public static class SysAttachListDTO extends BaseData {
            private String url;
            private String type;

            public String getUrl() {
                return url;
            }

            /**
             * Kept per attachment as a string, so it is compared as text, not as a number.
             */
            public String getType() {
                return type;
            }
        }
    }
}
