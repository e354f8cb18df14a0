/*
 * Sends user-action tracking events. A caller picks a Stat constant and a button id. The
 * constant's stored string becomes the event name passed to Tracker, with the button id as the
 * only property. The whole class is marked deprecated.
 */
package com.quavavo.o2o.log;

import com.selsavex.android.track.Tracker;

import java.util.HashMap;

/**
 * 埋点日志工具类
 *
 * @Deprecated 不使用了
 */
@Deprecated
public class StatLog {

    @Deprecated
    public static void trackUserAction(Stat stat, String button_id) {
        // A fresh map is built per call and holds just the button_id entry; a null button_id is
        // stored as a null value, since HashMap allows it.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("button_id", button_id);
        // The event name is the constant's stored string, not its enum name, so constants whose
        // value differs report under that value.
        Tracker.trackUserAction(stat.getValue(), properties);
    }

    public enum Stat {

        GOODSDETAIL("GOODSDETAIL"), // 商品详情
        APPSHOPCASTSETTLEMENT("APPSHOPCASTSETTLEMENT"), //APP购物车结算
        ADDSHOPPINGCART("ADDSHOPPINGCART"), // 加入购物车
        BUYNOWFROMPRODUCT("BUYNOWFROMPRODUCT"), // 立即购买
        USERPAYMENT("USERPAYMENT"), // 用户支付
        SHOWMSGDETAILS("SHOWMSGDETAILS"), // 显示消息详情
        SHOWMSGDETAILSNOTIF("SHOWMSGDETAILSNOTIF"), // 显示消息详情通过点击通知

        ORDERALL("ORDERALL"), // 全部订单
        TOBEPAID("TOBEPAID"), // 待付款
        TOBESHIPPED("TOBESHIPPED"), // 待发货
        TOBERECEIVING("TOBERECEIVING"), // 待收货
        TOBEEVALUATED("TOBEEVALUATED"), // 待评价
        AFTERSALES("AFTERSALES"), // 售后
        PAY("PAY"), // 支付
        REMINDMERCHANT("REMINDMERCHANT"), // 提醒/催单/提醒发货
        CANCELORDER("CANCELORDER"), // 取消订单
        REFUNDORDER("REFUNDORDER"), // 退款/申请退款
        CONFRIMRECEIVE("CONFRIMRECEIVE"), // 确认收货
        COMPLAINT("COMPLAINT"), // 投诉
        COMPLAINTDETAIL("COMPLAINTDETAIL"), // 投诉详情
        APPLYFORREFUND("APPLYFORREFUND"), // 申请退款
        APPLYFORREFUNDDETAIL("APPLYFORREFUNDDETAIL"), // 申请退款详情
        LOGISTICDETAIL("LOGISTICDETAIL"), // 物流详情
        BANNER_HOME("BANNER_HOME"),
        /**
         * From here on, several values differ from the constant names: SHOP_CART reports as 加入购物车
         * and BESPEAK_DEC as Booking_Registration.
         */
        SHOP_CART("加入购物车"),             //加入购物车
        SHOP_CART_SETTLEMENT("购物车结算"),    //购物车结算
        BUY_NOW("立即购买"),                 //立即购买
        BESPEAK_DEC("Booking_Registration"),//预约申请
        SHARE_WECHAT_FRIEND("share_wechat_friend"),//分享微信好友
        SHARE_WECHAT_FRIEND_CIRCLE("share_wechat_friend_circle"),//分享朋友圈
        SHARE_QZONE("share_qzone"),           //分享QQ空间
        SHARE_QQ("share_qq"),               //分享QQ好友
        SHARE_SINA("share_weibo"),            //分享新浪微博
        SHARE_COPY_LINK("share_copy_link"),            //复制链接
        AD_SALE("ad_sale");

        /**
         * The event name sent to the tracker; it is set once by the constructor and never changes.
         */
        private final String value;

        Stat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
