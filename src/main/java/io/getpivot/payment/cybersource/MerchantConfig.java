/*
 * Holds the five values needed to address and sign a payment request; instances come only from its
 * Builder. The builder fills a single instance field by field, and build rejects it unless every
 * field is non-empty.
 */
package io.getpivot.payment.cybersource;

import android.text.TextUtils;

public class MerchantConfig {

    private String accountId;
    private String username;
    private String password;
    private String merchantId;
    private String merchantReferenceCode;

    /**
     * Private, so the only way to get an instance is through Builder.
     */
    private MerchantConfig() { }

    /**
     * The gateway uses this value as the request address.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantReferenceCode() {
        return merchantReferenceCode;
    }

    public static class Builder {
        private MerchantConfig config;

        public Builder() {
            this.config = new MerchantConfig();
        }

        public Builder setAccountId(String accountId) {
            this.config.accountId = accountId;
            return this;
        }

        public Builder setUsername(String username) {
            this.config.username = username;
            return this;
        }

        public Builder setPassword(String password) {
            this.config.password = password;
            return this;
        }

        public Builder setMerchantId(String merchantId) {
            this.config.merchantId = merchantId;
            return this;
        }

        public Builder setMerchantReferenceCode(String merchantReferenceCode) {
            this.config.merchantReferenceCode = merchantReferenceCode;
            return this;
        }

        /**
         * Throws IllegalStateException if any field is null or empty, since TextUtils.isEmpty
         * treats both the same. The builder keeps and returns its own instance, so setters called
         * after build also change the config already returned.
         */
        public MerchantConfig build() {
            if (config == null
                    || TextUtils.isEmpty(config.accountId)
                    || TextUtils.isEmpty(config.username)
                    || TextUtils.isEmpty(config.password)
                    || TextUtils.isEmpty(config.merchantId)
                    || TextUtils.isEmpty(config.merchantReferenceCode)) {
                throw new IllegalStateException("Cannot build a merchant config without all fields filled in");
            }

            return config;
        }
    }
}
