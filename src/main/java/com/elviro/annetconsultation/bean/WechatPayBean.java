/*
 * Holds the fields of a WeChat prepay order, including the app and partner ids, the prepay id, the
 * nonce, the timestamp, the package and the signature. Each field is a String that is read and
 * written only through its own getter and setter, and the class is Serializable so it can be
 * stored or passed as one object.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The payment parameters of a WeChat prepay order.
 */
public class WechatPayBean implements Serializable {

    private String appid;
    /**
     * The timestamp is kept as text, and no conversion to or from a number happens in this class.
     */
    private String timestamp;
    /**
     * packagee is set and read like any other field, with no special handling.
     */
    private String packagee;
    private String noncestr;
    private String out_trade_no;
    /**
     * The signature is stored as given, and nothing in this class computes or checks it against
     * the other fields.
     */
    private String sign;
    private String partnerid;
    private String prepayid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackagee() {
        return packagee;
    }

    public void setPackagee(String packagee) {
        this.packagee = packagee;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
