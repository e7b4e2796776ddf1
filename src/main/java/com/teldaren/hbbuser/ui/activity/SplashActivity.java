/*
 * Shows a splash layout, waits two seconds, then picks the first screen. If the guide flag is
 * unset, it opens GuideActivity. If no token is stored, it opens HomeActivity. Otherwise it posts
 * a token login, copies the returned user fields into MyApplication, stores the token and logs
 * into the Tencent IM SDK before opening HomeActivity. The one Handler links onCreate and
 * onDestroy: the delayed routing sits in its queue, and onDestroy drops it if the screen closes
 * first. Every routing branch calls finish() after startActivity, so back navigation never returns
 * to the splash.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.PushUtil;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    // IM 的 SDKAppID，取值见控制台
    private static final int IM_SDK_APP_ID = 0;
    /**
     * A Handler built with no Looper binds to the thread that builds it. The activity is
     * constructed on the main thread, so the delayed Runnable runs on the UI thread and may start
     * activities directly.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // The 2000 ms delay keeps the splash visible before routing. Only this Runnable is queued,
        // so the removeCallbacksAndMessages(null) in onDestroy cancels exactly this step.
        handler.postDelayed(new Runnable() {
            public void run() {
                //判断用户是否是第一次使用
                isFirstUseOrNot();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels the routing, so no screen opens after the user left.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 判断用户是否是第一次使用
     */
    private void isFirstUseOrNot() {
        // The default of false means a first launch, with no stored value, takes the guide branch.
        boolean isGuide = SharedPreUtil.getBoolean(getApplicationContext(), "is_guide_show", false);
        if (isGuide) {//已经是第二次了
            requestLogin();
        } else {
            // finish() removes the splash from the back stack, so pressing back in the guide does
            // not show it again.
            Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void requestLogin() {
        // A missing key returns the "" default. TextUtils.isEmpty treats both null and "" as
        // empty, so either case skips the network call and enters HomeActivity without a login.
        String token = SharedPreUtil.getString(this, "token", "");
        if (TextUtils.isEmpty(token)) {
            LogUtil.i(TAG, "token为空");
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            LogUtil.e(TAG, "请求token登录");
            // The request body is "{}", the text of an empty JSONObject. The stored token is not
            // placed in the body here.
            JSONObject json = new JSONObject();
            String info = json.toString();
            LogUtil.e(TAG, "login：" + UrlPath.login);
            HttpUtil.doTokenPostReaquest(UrlPath.login, info, new MyCallBack() {
                @Override
                public void onError(String error) {
                    // On a network or server error, MyApplication.cleanInfo() drops any in-memory
                    // user state before the user enters HomeActivity. The stored token is left as
                    // it is, so the next launch tries again.
                    ToastUtil.showShortToast("tokenlogin" + "服务器或网络异常");
                    MyApplication.cleanInfo();
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }

                @Override
                public void onResponse(String result) {
                    LogUtil.e(TAG, "登录请求token返回");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws JSONException if "status" is missing or not numeric. That
                        // jumps to the catch block, which routes to HomeActivity.
                        int status = jsonObject.getInt("status");
                        if (status == 200) {

                            // Each field re-reads "data" with getString and parses it again.
                            // getString turns a nested object into its JSON text, so this works
                            // whether data is an object or a JSON-encoded string. A missing key
                            // keeps the default shown, such as "" or 0.
                            String uid = "";
                            if (new JSONObject(jsonObject.getString("data")).has("uid")) {
                                uid = new JSONObject(jsonObject.getString("data")).getString("uid");
                            }

                            double lon = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("lon")) {
                                lon = new JSONObject(jsonObject.getString("data")).getDouble("lon");
                            }


                            int sex = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("sex")) {
                                sex = new JSONObject(jsonObject.getString("data")).getInt("sex");
                            }

                            int userStatus = 0;
                            // This "status" sits inside data and is a different value from the
                            // top-level reply status checked above. It is kept as userStatus so
                            // the two do not clash.
                            if (new JSONObject(jsonObject.getString("data")).has("status")) {
                                userStatus = new JSONObject(jsonObject.getString("data")).getInt("status");
                            }

                            String uph = "";
                            if (new JSONObject(jsonObject.getString("data")).has("uph")) {
                                uph = new JSONObject(jsonObject.getString("data")).getString("uph");
                            }

                            int type = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("type")) {
                                type = new JSONObject(jsonObject.getString("data")).getInt("type");
                            }

                            String portrait = "";
                            if (new JSONObject(jsonObject.getString("data")).has("portrait")) {
                                portrait = new JSONObject(jsonObject.getString("data")).getString("portrait");
                            }

                            int referrer = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("referrer")) {
                                referrer = new JSONObject(jsonObject.getString("data")).getInt("referrer");
                            }

                            // Only token is read without a has() check. A reply whose data lacks
                            // token throws JSONException, and the catch block sends the user in as
                            // a guest.
                            String token = new JSONObject(jsonObject.getString("data")).getString("token");
                            String name = "";
                            if (new JSONObject(jsonObject.getString("data")).has("name")) {
                                name = new JSONObject(jsonObject.getString("data")).getString("name");
                            }


                            int age = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("age")) {
                                age = new JSONObject(jsonObject.getString("data")).getInt("age");
                            }

                            int login = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("login")) {
                                login = new JSONObject(jsonObject.getString("data")).getInt("login");
                            }

                            String crtime = "";
                            if (new JSONObject(jsonObject.getString("data")).has("crtime")) {
                                crtime = new JSONObject(jsonObject.getString("data")).getString("crtime");
                            }
                            int vid = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("vid")) {
                                vid = new JSONObject(jsonObject.getString("data")).getInt("vid");
                            }

                            double lat = 0;
                            if (new JSONObject(jsonObject.getString("data")).has("lat")) {
                                lat = new JSONObject(jsonObject.getString("data")).getDouble("lat");
                            }
                            String unick = "";
                            if (new JSONObject(jsonObject.getString("data")).has("unick")) {
                                unick = new JSONObject(jsonObject.getString("data")).getString("unick");
                            }


                            String user_sign = "";
                            // user_sign is later passed as the signature for the IM login. It is
                            // never logged.
                            if (new JSONObject(jsonObject.getString("data")).has("user_sign"))
                                user_sign = new JSONObject(jsonObject.getString("data")).getString("user_sign");


                            // rpStatus, intRPTime and rpId are kept as strings even when numeric,
                            // and are stored but not logged.
                            String rpStatus = "";
                            if (new JSONObject(jsonObject.getString("data")).has("rpStatus")) {
                                rpStatus = new JSONObject(jsonObject.getString("data")).getString("rpStatus");
                            }

                            String intRPTime = "";
                            if (new JSONObject(jsonObject.getString("data")).has("intRPTime")) {
                                intRPTime = new JSONObject(jsonObject.getString("data")).getString("intRPTime");
                            }


                            String rpId = "";
                            if (new JSONObject(jsonObject.getString("data")).has("rpId")) {
                                rpId = new JSONObject(jsonObject.getString("data")).getString("rpId");
                            }

                            // The logged fields leave out token, user_sign and the three rp
                            // values.
                            LogUtil.i(TAG, "uid:" + uid);
                            LogUtil.i(TAG, "lon:" + lon);
                            LogUtil.i(TAG, "sex:" + sex);
                            LogUtil.i(TAG, "status:" + userStatus);
                            LogUtil.i(TAG, "uph:" + uph);
                            LogUtil.i(TAG, "type:" + type);
                            LogUtil.i(TAG, "portrait:" + portrait);
                            LogUtil.i(TAG, "referrer:" + referrer);
                            LogUtil.i(TAG, "name:" + name);
                            LogUtil.i(TAG, "age:" + age);
                            LogUtil.i(TAG, "login:" + login);
                            LogUtil.i(TAG, "crtime:" + crtime);
                            LogUtil.i(TAG, "vid:" + vid);
                            LogUtil.i(TAG, "lat:" + lat);
                            LogUtil.i(TAG, "unick:" + unick);

                            // All parsed values are pushed into MyApplication's setters. Of these,
                            // only the token is also written to SharedPreferences, which is what
                            // lets the next launch take the token-login branch.
                            MyApplication.setUid(uid);
                            MyApplication.setUser_sign(user_sign);
                            MyApplication.setLon(lon);
                            MyApplication.setSex(sex);
                            MyApplication.setStatus(userStatus);
                            MyApplication.setUph(uph);
                            MyApplication.setType(type);
                            MyApplication.setPortrait(portrait);
                            MyApplication.setReferrer(referrer);
                            // The refreshed token from the reply replaces the stored one, so each
                            // successful launch saves whatever token the server last returned.
                            SharedPreUtil.putString(getApplicationContext(), "token", token);
                            MyApplication.setToken(token);
                            MyApplication.setName(name);
                            MyApplication.setAge(age);
                            MyApplication.setLogin(login);
                            MyApplication.setCrtime(crtime);
                            MyApplication.setVid(vid);
                            MyApplication.setLat(lat);
                            MyApplication.setUnick(unick);
                            MyApplication.setRpStatus(rpStatus);
                            MyApplication.setIntRPTime(intRPTime);
                            MyApplication.setRpId(rpId);


                            /**-----------------------IM模块登录-------------------------------**/
                            TIMUser user = new TIMUser();
                            user.setTinyId(9630);
                            // The IM identifier is the uid from the login reply. If data had no
                            // uid, it is the "" default.
                            user.setIdentifier(uid);
                            //发起登录请求
                            TIMManager.getInstance().login(
                                    IM_SDK_APP_ID,
                                    user,
                                    user_sign,//用户签名
                                    new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            // An IM login failure does not stop entry: the user
                                            // still reaches HomeActivity with the account fields
                                            // already set above.
                                            LogUtil.e(TAG, "IM模块登录失败----");
                                            ToastUtil.showShortToast("IM模块服务器或网络异常");
                                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                            finish();
                                        }

                                        @Override
                                        public void onSuccess() {
                                            LogUtil.e(TAG, "IM模块登录成功-->>>>>>>>>>>>>--");
                                            // PushUtil is reset only after a successful IM login.
                                            PushUtil.getInstance().reset();
                                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                            finish();
                                        }
                                    });

                        } else if (99999 == status) {
                            SharedPreUtil.putString(MyApplication.getContext(), "token", "");
                            MyApplication.cleanInfo();
                            // If the reply has no "info", getString throws and the catch block
                            // routes to HomeActivity. The token has already been cleared by then.
                            ToastUtil.showShortToast(jsonObject.getString("info"));
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            // For any other status, the server's "info" message is shown and the
                            // in-memory info is cleared. The stored token is kept, so the next
                            // launch tries the token login again.
                            ToastUtil.showShortToast(jsonObject.getString("info"));
                            MyApplication.cleanInfo();
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        // An unreadable reply leads to HomeActivity as a guest, as a failed call does.
                        e.printStackTrace();
                        MyApplication.cleanInfo();
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                    }

                }
            });
        }
    }

}
