/*
 * Starts MdidSdkHelper with this object as its listener and passes the device identifiers it
 * reports on to an OaidCallback. init logs the code that InitSdk returns. The identifiers arrive
 * later through OnSupport, which forwards the support flag and the OAID to the callback given to
 * the constructor.
 */
package com.selsavex.zixun;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public interface OaidCallback {
        void OnIdsAvalid(boolean support, String oaid);
    }

    private OaidCallback callback;

    public MiitHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * Each of five known return codes picks its own log message, and any other code keeps the
     * default one. Exceptions are caught and only printed, so init never throws.
     */
    public void init(Context cxt) {
        try {
            int resultCode = CallFromReflect(cxt);
            String result = "正常获取";
            if (resultCode == 1008612) {
                result = "不支持的设备";
            } else if (resultCode == 1008613) {
                result = "加载配置文件出错";
            } else if (resultCode == 1008611) {
                result = "不支持的设备厂商";
            } else if (resultCode == 1008614) {
                result = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
            } else if (resultCode == 1008615) {
                result = "反射调用出错";
            }
            AppLogger.info("MiitHelper: return value: " + result);
            System.out.println("MiitHelper: return value: " + result);
        } catch (Exception e) {
            System.out.println("MiitHelper：----->" + e.getMessage());
        }
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * A null supplier is ignored without calling back. Otherwise OAID, VAID and AAID are all
     * logged, but only the support flag and the OAID reach the callback, which may be null. If
     * reading throws, the error is logged and the callback is not called.
     */
    @Override
    public void OnSupport(boolean b, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        try {
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();

            String result = "";
            boolean isSupport = b;
            result += ("support: " + (isSupport ? "true" : "false") + "\n");
            result += ("OAID: " + oaid + "\n");
            result += ("VAID: " + vaid + "\n");
            result += ("AAID: " + aaid + "\n");

            AppLogger.info("MiitHelper：----->" + result);
            System.out.println("MiitHelper：----->" + result);
            if (callback != null) {
                callback.OnIdsAvalid(isSupport, oaid);
            }
        } catch (Exception e) {
            AppLogger.error("MiitHelper：----->" + e.getMessage());
            System.out.println("MiitHelper：----->" + e.getMessage());
        }
    }

}
