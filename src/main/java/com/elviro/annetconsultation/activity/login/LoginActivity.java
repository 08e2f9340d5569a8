/*
 * Signs a user in with phone number and password. A click on login first checks that both fields
 * are filled, then loginByPhone posts the phone and the encoded password. A reply counts as
 * success only when its code is OK and its message is success. On success the credentials are
 * saved and the user id goes into SessionCache. A certification record and the base user info are
 * then stored through AppDataManager2, IM login is started, and MainActivity replaces this screen.
 * The forget-password text opens ForgetPasswordActivity.
 */
package com.elviro.annetconsultation.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.forgetpassword.ForgetPasswordActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 手机号登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        Button loginButton = (Button) findViewById(R.id.btn_login);
        TextView forgetPasswordView = (TextView) findViewById(R.id.tv_login_forget_password);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The phone is trimmed but the password is not, so spaces typed in a password stay
                // part of it.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(password)) {
                    ToastUtil.show(StringUtil.getString(R.string.login_input_empty));
                } else {
                    loginByPhone(phone, password);
                }
                break;
            case R.id.tv_login_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    private void loginByPhone(final String phone, final String password) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        // Only the encoded form of the password is sent; the plain one is kept for saveLoginInfo
        // on success.
        params.put("password", StringUtil.encodePassword(password));

        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/loginByPhone", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The body is read into a ResponseMessage only to check its code and message; the
                // user data is parsed from the same JSONObject afterwards.
                ResponseMessage<?> responseMessage = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<Object>>() {
                }.getType());
                // Both fields must match exactly. For example, code OK with any message other than
                // success is shown as a login failure and nothing is saved.
                if (!"OK".equals(responseMessage.getCode()) || !"success".equals(responseMessage.getMessage())) {
                    ToastUtil.show(StringUtil.getString(R.string.login_fail));
                    return;
                }
                // Stores the password as typed, not the encoded form, with the flag true, before
                // any user info is parsed.
                StringUtil.saveLoginInfo(phone, password, true);
                UserInfoBean userInfoBean = JsonUtil.parseUserInfo(response);
                UserBaseInfoBean userBaseInfoBean = userInfoBean.getUserBaseInfoBean();
                String userId = userBaseInfoBean.getUserId();
                // The session gets the user id before the stores and IM login below run.
                SessionCache.setUserId(userId);

                // The certification record built here carries only the user id; its other fields
                // stay as a new UserCertificationBean has them.
                UserCertificationBean userCertificationBean = new UserCertificationBean();
                userCertificationBean.setUserId(userId);
                AppDataManager2 dataManager = AppDataManager2.getInstance();
                dataManager.getUserCertificationManager().saveCertification(userCertificationBean);
                dataManager.getFriendManager().saveUserBaseInfo(userBaseInfoBean);
                ImLoginManager.getInstance().login();

                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen from the back stack, so back from
                // MainActivity does not return here.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is logged and the user is asked to retry; nothing is
                // saved and the screen stays open.
                LogUtil.error(LoginActivity.class, error);
                ToastUtil.show(StringUtil.getString(R.string.no_net_work_retry));
            }
        }, params);
    }
}
