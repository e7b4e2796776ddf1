/*
 * Shows short messages as toasts while tracking at most one at a time: each show method that uses
 * the static toast field cancels the Toast held there, builds a new one, stores it and shows it.
 * Plain messages use the platform Toast, while the success and failure variants use Toasty's
 * styled toasts centered on screen. showerror turns a numeric error code into a message by
 * throwing and catching an AMapException. showMyToast stands apart: it redisplays a given toast on
 * timers and leaves the shared field alone.
 */
package com.teldaren.hbbuser.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.teldaren.hbbuser.application.MyApplication;

import es.dmoral.toasty.Toasty;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序内部避免多个Toast显示
 */

public class ToastUtil {
    /**
     * Last toast shown through the shared-field methods, null until the first call; replacing it
     * after cancel() keeps quickly arriving messages from queuing up behind each other.
     */
    private static Toast toast;

    /**
     * 显示短时Toast
     *
     * @param st
     */
    public static void showShortToast(String st) {
        // Cancelling first hides the previous message at once instead of letting it run out its
        // duration before the new one appears.
        if (toast != null) {
            toast.cancel();
        }
        // The context comes from MyApplication rather than from the caller, so these methods need
        // no Context argument.
        toast = Toast.makeText(MyApplication.getContext(), st, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(String st) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MyApplication.getContext(), st, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showSuccessToast(String st) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toasty.success(MyApplication.getContext(), st, Toast.LENGTH_SHORT);
        // Toasty returns a regular Toast, so gravity can be set on it; CENTER with zero offsets
        // places it in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showFailedToast(String st) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toasty.error(MyApplication.getContext(), st, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same cancel-and-replace step as the methods above, but with the caller's context and the
     * long duration.
     */
    public static void show(Context context, String s) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Keeps a toast up longer than its own duration by calling show() again every 3000 ms from
     * time zero, then, after cnt milliseconds, cancelling the toast and both timers. For cnt =
     * 7000 the toast is shown at 0, 3000 and 6000 ms and removed at 7000 ms. The parameter toast
     * hides the static field, so the shared field is neither read nor updated here.
     */
    public static void showMyToast(final Toast toast, final int cnt) {
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer t2 = new Timer();
        // The second Timer fires once; cancelling t stops further repeats, and cancelling t2 ends
        // its own timer thread.
        t2.schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                t.cancel();
                t2.cancel();
            }
        }, cnt);
    }


    /**
     * Known codes are mapped to messages by throwing an AMapException with that text; the catch
     * block below then shows e.getMessage(), so every mapped case ends in the same
     * cancel-and-replace toast.
     */
    public static void showerror(Context ctx, int rCode) {
        try {
            switch (rCode) {
                case 1001:
                    throw new AMapException("用户签名未通过");
                case 1002:
                    throw new AMapException("用户key不正确或过期");
                case 1003:
                    throw new AMapException("请求服务不存在");
                case 1004:
                    throw new AMapException("访问已超出日访问量");
                case 1005:
                    throw new AMapException("用户访问过于频繁");
                case 1006:
                    throw new AMapException("用户IP无效");
                case 1007:
                    throw new AMapException("用户域名无效");
                case 1008:
                    throw new AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new AMapException("IP访问超限");
                case 1011:
                    throw new AMapException("服务不支持https请求");
                case 1012:
                    throw new AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                case 1100:
                    throw new AMapException("请求服务响应错误");
                case 1101:
                    throw new AMapException("引擎返回数据异常");
                case 1102:
                    throw new AMapException("服务端请求链接超时");
                case 1103:
                    throw new AMapException("读取服务结果超时");
                case 1200:
                    throw new AMapException("请求参数非法");
                case 1201:
                    throw new AMapException("缺少必填参数");
                case 1202:
                    throw new AMapException("请求协议非法");
                case 1203:
                    throw new AMapException("其他未知错误");
                case 1800:
                    throw new AMapException("没有对应的错误");
                case 1801:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new AMapException("未知主机 - UnKnowHostException");
                case 1806:
                    throw new AMapException("http或socket连接失败 - ConnectionException");
                case 1900:
                    throw new AMapException("未知错误");
                case 1901:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new AMapException("空指针异常 - NullPointException");
                case 2000:
                    throw new AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new AMapException("ID不存在");
                case 2002:
                    throw new AMapException("服务器维护中");
                case 2003:
                    throw new AMapException("key对应的tableID不存在");
                case 2100:
                    throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
                case 2101:
                    throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
                case 2200:
                    throw new AMapException("已开启自动上传");
                case 2201:
                    throw new AMapException("USERID非法");
                case 2202:
                    throw new AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new AMapException("Point为空，或与前次上传的相同");
                case 3000:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new AMapException("起点终点距离过长");
                case 4000:
                    throw new AMapException("短串分享认证失败");
                case 4001:
                    throw new AMapException("短串请求失败");
                default:
                    // Codes without a case show the raw number, so 5000 gives "错误码：5000"; this
                    // toast is not stored in the shared field, so a later call does not cancel it.
                    Toast.makeText(ctx, "错误码：" + rCode, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            // Reached for every mapped code, since each case throws; from here it behaves like
            // show() with the caller's context.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
