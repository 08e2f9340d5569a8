/*
 * Holds a QR-code payment order as three strings: the return code, the code URL and the trade
 * number; each is set and read through its accessors.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A WeChat QR-code payment order.
 */
public class WechatQROrder implements Serializable {

    /**
     * The return code is plain text, and this class does not interpret or check its value.
     */
    private String return_code;
    private String code_url;
    private String out_trade_no;

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
