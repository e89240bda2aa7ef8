// Stand-in for the maker's library com.xinqidian.adcommon: the signed-in user's data.
package com.xinqidian.adcommon.login;

public class UserModel {

    public static class DataBean {
        private String mobile;
        private String expireDate;

        public DataBean(String mobile, String expireDate) {
            this.mobile = mobile;
            this.expireDate = expireDate;
        }

        public String getMobile() {
            return mobile;
        }

        /** VIP expiry as epoch millis in text, "0" when none. */
        public String getExpireDate() {
            return expireDate;
        }
    }
}
