/*
 * Stand-in (stubs/) for the number-auth sign-in SDK, which no registry serves. It acts as a phone
 * whose carrier accepts the number and whose user taps the login button: once a key is set, the
 * environment check succeeds and the login page answers "600001" (page shown), then "600000"
 * with a new token. Without a key both fail. Answers come on the main thread.
 */
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String NO_KEY = "{\"code\":\"600011\",\"msg\":\"auth key not set\"}";
    private static PhoneNumberAuthHelper instance;
    private static String nextCode = "600000";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String key;
    private TokenResultListener listener;
    private AuthUIConfig config = new AuthUIConfig.Builder().create();
    private Dialog page;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        if (listener != null) instance.listener = listener;
        return instance;
    }

    /** For tests only: the code of the next tap on the login button (600002 page failed, 700000 cancelled). */
    public static void setNextAnswerCode(String code) {
        nextCode = code;
    }

    public void setAuthSDKInfo(String key) {
        this.key = key;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.config = config;
    }

    public void checkEnvAvailable(int type) {
        answer(key != null, key != null ? "{\"code\":\"600024\",\"msg\":\"env available\"}" : NO_KEY);
    }

    public void getLoginToken(Context context, int timeout) {
        if (key == null) {
            answer(false, NO_KEY);
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(config.navText);
        layout.addView(title);
        int logo = context.getResources().getIdentifier(String.valueOf(config.logoImgPath), "drawable", context.getPackageName());
        if (!config.logoHidden && logo != 0) {
            ImageView logoView = new ImageView(context);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        TextView slogan = new TextView(context);
        slogan.setText(config.sloganText);
        layout.addView(slogan);
        Button login = new Button(context);
        login.setText(config.logBtnText);
        login.setOnClickListener(v -> {
            String code = nextCode;
            nextCode = "600000";
            answer(true, "600000".equals(code)
                    ? "{\"code\":\"600000\",\"token\":\"" + UUID.randomUUID() + "\"}" : "{\"code\":\"" + code + "\"}");
        });
        layout.addView(login);
        page = new Dialog(context);
        page.setContentView(layout);
        page.show();
        answer(true, "{\"code\":\"600001\",\"msg\":\"page shown\"}");
        handler.post(login::performClick);
    }

    public void quitLoginPage() {
        if (page != null) page.dismiss();
        page = null;
    }

    private void answer(boolean success, String ret) {
        handler.post(() -> {
            TokenResultListener l = listener;
            if (l == null) return;
            if (success) l.onTokenSuccess(ret);
            else l.onTokenFailed(ret);
        });
    }
}
