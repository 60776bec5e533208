/*
 * Wraps the phone-number auth SDK for three plugin commands that all reach the SDK through
 * PhoneNumberAuthHelper.getInstance with the application context. setAuthSDKInfo passes the key to
 * the helper and sets authSdkReady. getLoginToken and checkAuthEnvEnable both refuse to run until
 * that flag is set. getLoginToken parses the page config and hands it to showLoginPage, which
 * builds the auth UI, shows a loading dialog, registers a TokenResultListener and only then
 * requests the token. Each listener detaches itself from the helper in the cases where it finishes
 * the flow, and sends one result to the plugin callback.
 */
package com.lt.plugin.alipns;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginResults;
import com.lt.plugin.PluginUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import org.json.JSONObject;

import pluginbase.PluginBadges;
import pluginbase.PluginCallback;

import alipnsmodel.AliPnsAuthInfo;
import alipnsmodel.AliPnsConfig;

public class AliPns implements PluginBadges {
    /**
     * Set only after a key has reached the helper and never reset, so one successful
     * setAuthSDKInfo enables the other commands for the life of this object.
     */
    private boolean authSdkReady = false;

    /**
     * 设置阿里号码认证SDK密钥
     * cmdParams: {"key": "密钥字符串"}
     * <p>
     * return: null
     */
    public void setAuthSDKInfo(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        // The whole command object is parsed into AliPnsAuthInfo; a failed parse (null) and a
        // missing or empty key are both reported as code 1 without touching the SDK.
        AliPnsAuthInfo aliPnsAuthInfo = PluginUtils.parseJson(cmdParams.toString(), AliPnsAuthInfo.class);
        if (aliPnsAuthInfo == null || TextUtils.isEmpty(aliPnsAuthInfo.key)) {
            PluginResults.sendResult(1, "missing key", callback);
            return;
        }

        // 初始化PhoneNumberAuthHelper实例
        PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity.getApplicationContext(), null);
        // 设置密钥
        phoneNumberAuthHelper.setAuthSDKInfo(aliPnsAuthInfo.key);

        // Marked ready only after the key is set, so the guards in getLoginToken and
        // checkAuthEnvEnable reject calls made before this point.
        authSdkReady = true;
        PluginResults.sendSuccess(null, callback);
    }

    /**
     * 显示一键登录授权页并获取登录token
     * cmdParams: 授权页配置 (标题、logo、slogan、登录按钮、协议文字与地址、是否隐藏勾选框、超时秒数, 最少10秒)
     * <p>
     * return: 获取成功时返回token结果json
     */
    public void getLoginToken(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        if (!authSdkReady) {
            PluginResults.sendResult(1, "not call setAuthSDKInfo successful", callback);
            return;
        }
        // A config that cannot be parsed is reported as code 1 before any UI is shown.
        AliPnsConfig aliPnsDialogConfig = PluginUtils.parseJson(cmdParams.toString(), AliPnsConfig.class);
        if (aliPnsDialogConfig == null) {
            PluginResults.sendResult(1, "invalid config", callback);
            return;
        }

        showLoginPage(aliPnsDialogConfig, activity, callback);
    }

    /**
     * 检测认证环境是否支持
     * <p>
     * return: null (成功, 失败时返回错误信息)
     */
    public void checkAuthEnvEnable(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        if (!authSdkReady) {
            PluginResults.sendResult(1, "not call setAuthSDKInfo successful", callback);
            return;
        }

        // 初始化PhoneNumberAuthHelper实例
        PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity.getApplicationContext(), null);
        // One-shot listener: both callbacks detach it before reporting. Success sends no payload,
        // and failure sends code 2 with the SDK message.
        phoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                phoneNumberAuthHelper.setAuthListener(null);
                PluginResults.sendSuccess(null, callback);
            }

            @Override
            public void onTokenFailed(String errorMsg) {
                phoneNumberAuthHelper.setAuthListener(null);
                PluginResults.sendResult(2, errorMsg, callback);
            }
        });
        // The outcome is reported only through the listener set above, not by this call.
        phoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Builds the auth page from the parsed config and installs it and a result listener on the
     * helper before requesting the token.
     */
    private void showLoginPage(AliPnsConfig config, ActivityBase activity, PluginCallback callback) {
        AuthUIConfig.Builder uiConfigBuilder = new AuthUIConfig.Builder();
        uiConfigBuilder.setStatusBarColor(AuthUIConfig.DEFAULT_NAV_COLOR).setLightColor(false);
        uiConfigBuilder.setNavText(config.titleText);
        // 自定义logo/隐藏logo
        if (config.showLogo) {
            uiConfigBuilder.setLogoHidden(false);
            uiConfigBuilder.setLogoImgPath("plg_alipns");
        } else {
            uiConfigBuilder.setLogoHidden(true);
        }
        // 隐藏切换账号
        uiConfigBuilder.setSwitchAccHidden(true);
        // 自定义slogan文字
        if (TextUtils.isEmpty(config.sloganText)) {
            uiConfigBuilder.setSloganHidden(true);
        } else {
            uiConfigBuilder.setSloganHidden(false);
            uiConfigBuilder.setSloganText(config.sloganText);
        }
        uiConfigBuilder.setLogBtnText(config.loginButtonText);
        uiConfigBuilder.setProtocolGravity(Gravity.CENTER_HORIZONTAL);
        // privacyHideCheckbox maps directly onto checkbox visibility.
        uiConfigBuilder.setCheckboxHidden(config.privacyHideCheckbox);
        // 自定义协议前缀
        if (!TextUtils.isEmpty(config.privacyPrefixText)) {
            uiConfigBuilder.setPrivacyBefore(config.privacyPrefixText);
        }
        // 自定义协议供应商前缀后缀
        if (!TextUtils.isEmpty(config.privacyVendorPrefix)) {
            uiConfigBuilder.setVendorPrivacyPrefix(config.privacyVendorPrefix);
        }
        if (!TextUtils.isEmpty(config.privacyVendorSuffix)) {
            uiConfigBuilder.setVendorPrivacySuffix(config.privacyVendorSuffix);
        }
        // 自定义协议
        if (!TextUtils.isEmpty(config.privacy1Text) && !TextUtils.isEmpty(config.privacy1Url)) {
            uiConfigBuilder.setAppPrivacyOne(config.privacy1Text, config.privacy1Url);
        }
        if (!TextUtils.isEmpty(config.privacy2Text) && !TextUtils.isEmpty(config.privacy2Url)) {
            uiConfigBuilder.setAppPrivacyTwo(config.privacy2Text, config.privacy2Url);
        }
        if (!TextUtils.isEmpty(config.privacy3Text) && !TextUtils.isEmpty(config.privacy3Url)) {
            uiConfigBuilder.setAppPrivacyThree(config.privacy3Text, config.privacy3Url);
        }
        // 自定义协议后缀
        if (!TextUtils.isEmpty(config.privacySuffixText)) {
            uiConfigBuilder.setPrivacyEnd(config.privacySuffixText);
        }
        // 屏幕方向
        uiConfigBuilder.setScreenOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // 初始化PhoneNumberAuthHelper实例
        PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity.getApplicationContext(), null);
        // 设置授权页ui样式
        phoneNumberAuthHelper.setAuthUIConfig(uiConfigBuilder.create());

        // 获取授权
        final Dialog dialog = PluginUtils.showLoadingDialog(activity, "请稍候...");
        // 监听获取运营商手机号token回调
        phoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
            // Any failure ends the flow: the dialog, the listener and the page are all cleared,
            // and code 1 carries the SDK message.
            @Override
            public void onTokenFailed(String errorMsg) {
                // 一键登录请求token失败回调
                dialog.dismiss();
                phoneNumberAuthHelper.setAuthListener(null);
                phoneNumberAuthHelper.quitLoginPage();
                PluginResults.sendResult(1, errorMsg, callback);
            }

            @Override
            public void onTokenSuccess(final String token) {
                //一键登录请求token成功回调
                dialog.dismiss();
                // Several result codes arrive through onTokenSuccess, so the JSON is parsed to
                // read its code; an unparseable payload is ignored without notifying the callback.
                TokenRet tokenRet = TokenRet.fromJson(token);
                if (tokenRet == null) return;
                String code = tokenRet.getCode();
                // Only three codes are acted on. 600000 closes the page and sends the raw token
                // JSON as success. 700000 closes the page and reports code 2. 600002 reports code
                // 3 but keeps the page and listener, so later events can still trigger another
                // callback. Any other code is ignored.
                switch (code) {
                    case "600000":
                        // 获取token成功
                        phoneNumberAuthHelper.setAuthListener(null);
                        phoneNumberAuthHelper.quitLoginPage();
                        PluginResults.sendSuccess(token, callback);
                        break;
                    case "600002":
                        PluginResults.sendResult(3, token, callback);
                        break;
                    case "700000":
                        phoneNumberAuthHelper.setAuthListener(null);
                        phoneNumberAuthHelper.quitLoginPage();
                        PluginResults.sendResult(2, token, callback);
                        break;
                    default:
                        break;
                }
            }
        });

        // The timeout is given in seconds, raised to at least 10 and converted to milliseconds: a
        // timeout of 5 becomes 10000 and 30 becomes 30000.
        phoneNumberAuthHelper.getLoginToken(activity, Math.max(config.timeout, 10) * 1000);
    }
}
