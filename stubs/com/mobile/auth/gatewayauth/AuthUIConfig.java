/*
 * Stand-in (stubs/) for the number-auth sign-in SDK, which no registry serves: the login page's
 * look. It keeps what the stand-in page shows (title, logo, slogan, button text) and takes the
 * rest without use.
 */
package com.mobile.auth.gatewayauth;

/**
 * Unlike the SDK's builder, where setters such as setStatusBarColor, setScreenOrientation and the
 * privacy texts change the login page, here they only return the builder; a test can check nav
 * text, logo, slogan and button text, not those other settings.
 */
public class AuthUIConfig {
    public static final int DEFAULT_NAV_COLOR = 0xFF026ED2;

    String navText;
    boolean logoHidden;
    String logoImgPath;
    String sloganText;
    String logBtnText;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setLightColor(boolean light) {
            return this;
        }

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            config.logoHidden = hidden;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganText(String text) {
            config.sloganText = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String text) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String text) {
            return this;
        }

        public Builder setAppPrivacyOne(String text, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String text, String url) {
            return this;
        }

        public Builder setAppPrivacyThree(String text, String url) {
            return this;
        }

        public Builder setPrivacyEnd(String text) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
