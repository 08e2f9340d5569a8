/*
 * Runs the forgot-password screen: the user enters a phone number, asks for a verification code,
 * then enters the code and a new password twice. Submitting runs three server calls in a chain,
 * each started only from the previous one's success callback: verify the code, reset the password,
 * then log in with the new password and open the main screen. A shared text watcher enables the
 * two buttons and refreshes the password-strength tips on every edit. A timer posts one tick per
 * second to a main-thread handler during the countdown. While that timer exists, the code button
 * stays disabled.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.data.UserCertificationManager;
import com.elviro.annetconsultation.data.UserDataManager;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.NetworkUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.wyyl.R;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPasswordActivity extends MVPBaseActivity<ForgetPasswordView, Object> implements TextWatcher, View.OnClickListener, ForgetPasswordView {

    private EditText phoneEdit;
    private EditText identifyCodeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private Button identifyButton;
    private Button modifyButton;
    private UserDataManager userDataManager;
    private FriendManager friendManager;
    private UserCertificationManager userCertificationManager;
    private DcmtkJni dcmtkJni;
    private TextView passwordTipView;
    private TextView confirmPasswordTipView;
    /**
     * Non-null only while a countdown is running; onTextChanged reads this to keep the code button
     * disabled, and the tick handler clears it when the count reaches zero.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left on the code button, counted down from 60 by handler ticks and put back to 60
     * when it reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * Snapshots of the four inputs taken on each button click and read later by the request
     * methods.
     */
    private String phone;
    private String identifyCode;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
        // checkPasswordStrength uses this object, so it has to exist before the user's first edit
        // reaches the text watcher.
        dcmtkJni = new DcmtkJni();
    }

    private void initViews() {
        initBaseHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        titleView.setText(StringUtil.getString(R.string.forgot_password));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));

        backButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_forget_password_phone);
        identifyCodeEdit = (EditText) findViewById(R.id.et_forget_password_identify_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_forget_password_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_forget_password_confirm_password);

        confirmPasswordEdit.addTextChangedListener(this);
        identifyCodeEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

        identifyButton = (Button) findViewById(R.id.btn_forget_password_identifying);
        modifyButton = (Button) findViewById(R.id.btn_forget_password_instant_modify);

        // Both buttons start disabled; onTextChanged enables them once the required fields hold
        // text.
        modifyButton.setEnabled(false);
        modifyButton.setBackgroundResource(ThemeResources.getButtonBackground());

        identifyButton.setEnabled(false);
        identifyButton.setBackgroundResource(ThemeResources.getButtonBackground());

        identifyButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        passwordTipView = (TextView) findViewById(R.id.tv_forget_password_tip);
        confirmPasswordTipView = (TextView) findViewById(R.id.tv_forget_confirm_password_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_forget_password_identifying:
                phone = phoneEdit.getText().toString();
                identifyCode = identifyCodeEdit.getText().toString();
                newPassword = newPasswordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                // The countdown starts at once, without waiting for the result of the user lookup
                // that runs next.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    startCountdown();
                    checkUserExists();
                } else {
                    ContactHelper.showNoNetwork(this);
                }
                break;
            case R.id.btn_forget_password_instant_modify:
                phone = phoneEdit.getText().toString();
                identifyCode = identifyCodeEdit.getText().toString();
                newPassword = newPasswordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(StringUtil.getString(R.string.phone_not_empty));
                    return;
                }
                if (StringUtil.isEmpty(identifyCode)) {
                    ToastUtil.show(StringUtil.getString(R.string.identifying_code_not_empty));
                    return;
                }
                if (StringUtil.isEmpty(newPassword) || StringUtil.isEmpty(confirmPassword)) {
                    ToastUtil.show(StringUtil.getString(R.string.new_passwords_not_empty));
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtil.show(StringUtil.getString(R.string.twice_password_not_same));
                    return;
                }
                // True only when both the new and the confirm password rate at level 1 or 2, so a
                // weak value in either field blocks the submit.
                boolean passwordStrengthFlag = checkPasswordStrength();
                if (!passwordStrengthFlag) {
                    ToastUtil.show(StringUtil.getString(R.string.password_weak));
                    return;
                }
                // Nothing is changed on the server until this call confirms the code; the reset
                // and the login follow from its success callback.
                requestPhoneVerify(phone, newPassword, identifyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the phone and code. Only a reply with code "OK" and message "success" goes on to
     * resetPassword; any other reply shows the server's message, and a transport error shows the
     * retry text.
     */
    private void requestPhoneVerify(final String phone, final String newPassword, String identifyCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("securityCode", identifyCode);
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/verifyPhoneCode", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.debug(response.toString());
                // The anonymous TypeToken subclass keeps the generic ResponseMessage<Object> type
                // so the JSON can be parsed into it.
                ResponseMessage<?> responseMessage = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<Object>>() {
                }.getType());
                if (responseMessage.getCode().equals("OK") && "success".equals(
                        responseMessage.getMessage())) {
                    resetPassword(phone, newPassword);
                } else {
                    ToastUtil.show(responseMessage.getMessage());
                    LogUtil.log(ForgetPasswordActivity.class, "verifyPhoneCode ---- " + responseMessage.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.error(ForgetPasswordActivity.class, error);
                ToastUtil.show(StringUtil.getString(R.string.no_net_work_retry));
            }
        }, params);
    }

    /**
     * Built when the activity object is constructed, so it handles messages on the main thread;
     * message 0 reports a failed automatic login and message 1 is one countdown tick.
     */
    private Handler handler = new ForgetPasswordActivity.CountdownHandler(ForgetPasswordActivity.this);

    /**
     * TimerTask runs on the timer's own thread, so it only posts message 1 and leaves every view
     * update to the handler.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Zero delay and a 1000 ms period: the first tick comes at once and shows 59. The tick at
        // about 59 s shows 0, and the one at about 60 s re-enables the button and cancels the
        // timer.
        countdownTimer.schedule(task, 0, 1000);
    }

    private void checkUserExists() {
        // The lookup is always sent with an empty country code, and a missing phone becomes an
        // empty string.
        String countryCode = "";
        String phone = this.phone;
        if (StringUtil.isEmpty(this.phone)) {
            phone = "";
        }
        ConversationUtil.searchUser(countryCode, phone, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) obj;
                // A null result means no account has this phone number, so the user is sent to the
                // register screen and no code is requested.
                if (userBaseInfoBean == null) {
                    LogUtil.log(ForgetPasswordActivity.class, "searchNewFriends ---- userBaseInfoBean == null");
                    ToastUtil.show(StringUtil.getString(R.string.account_not_exist_to_register));
                    LogUtil.log(ForgetPasswordActivity.class, "该用户不存在，请跳转注册页面！");
                    Intent intent = new Intent(ForgetPasswordActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    return;
                }
                LogUtil.log(ForgetPasswordActivity.class, "该用户存在，获取验证码");
                // For an existing account, loadUserProfile rereads the phone field and calls
                // requestByPhone; a failed lookup is only logged.
                loadUserProfile();
            }

            @Override
            public void onFailure(String content) {
                LogUtil.log(ForgetPasswordActivity.class, "userIsExist ---- failCallBack ---- " + content);
            }
        });
    }

    /**
     * Shows a loading dialog, and both the success and error callbacks dismiss it before doing
     * anything else.
     */
    private void resetPassword(final String phone, final String newPassword) {
        ContactHelper.showLoading(this, StringUtil.getString(R.string.on_modify_password));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        // The password is passed through StringUtil.encodePassword before sending, the same as in
        // loginByPhone, so both requests carry the same form.
        params.put("password", StringUtil.encodePassword(newPassword));
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/forgetPwd", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ContactHelper.dismissLoading();
                LogUtil.log(ForgetPasswordActivity.class, response.toString());
                ResponseMessage<?> responseMessage = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<Object>>() {
                }.getType());
                if (responseMessage.getCode().equals("OK") && "success".equals(
                        responseMessage.getMessage())) {
                    LogUtil.log(ForgetPasswordActivity.class, "密码修改成功");
                    // The current conversation session is logged out before logging in again with
                    // the new password.
                    ConversationUtil.logout();

                    // The plain new password is passed on, because loginByPhone encodes it itself.
                    loginByPhone(phone, newPassword);
                } else {
                    LogUtil.log(ForgetPasswordActivity.class, "密码修改失败");
                    ToastUtil.show(StringUtil.getString(R.string.password_modify_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ContactHelper.dismissLoading();
                LogUtil.error(ForgetPasswordActivity.class, error);
                ToastUtil.show(StringUtil.getString(R.string.no_net_work_retry));
            }
        }, params);
    }

    /**
     * Without a network the method does nothing, which leaves the user on this screen even though
     * the reset already succeeded.
     */
    private void loginByPhone(final String phone, final String newPassword) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            params.put("password", StringUtil.encodePassword(newPassword));

            HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/loginByPhone", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.debug(response.toString());
                    ResponseMessage<?> responseMessage = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    // Any reply other than code "OK" with message "success" is treated like a
                    // transport error: it shows the retry text and sends message 0.
                    if (!responseMessage.getCode().equals("OK") || !responseMessage.getMessage()
                            .equals("success")) {
                        ToastUtil.show(StringUtil.getString(R.string.no_net_work_retry));
                        handler.sendEmptyMessage(0);
                    } else {
                        // The unencoded new password is saved as the login info, with the flag set
                        // to true.
                        StringUtil.saveLoginInfo(phone, newPassword, true);
                        CustomDialog.Builder builder = new CustomDialog.Builder(ForgetPasswordActivity.this);
                        builder.setLayout(R.layout.dialog_login_layout);
                        Dialog loginDialog = builder.createDialog(StringUtil.getString(R.string.on_login));
                        loginDialog.show();

                        // The user id comes from the parsed login response and is put in
                        // SessionCache before the certification and friend data are saved under
                        // it.
                        UserInfoBean userInfoBean = JsonUtil.parseUserInfo(response);
                        UserBaseInfoBean userBaseInfoBean = userInfoBean.getUserBaseInfoBean();
                        String userId = userBaseInfoBean.getUserId();
                        SessionCache.setUserId(userId);

                        // A fresh certification record holding only the user id is saved,
                        // replacing nothing else from the response.
                        UserCertificationBean userCertificationBean = new UserCertificationBean();

                        // Must run before the next two saves: the manager fields stay null until
                        // this call fills them.
                        initManagers();

                        userCertificationBean.setUserId(userId);
                        userCertificationManager.saveCertification(userCertificationBean);
                        friendManager.saveUserBaseInfo(userBaseInfoBean);
                        ImLoginManager.getInstance().login();

                        Intent intent = new Intent(ForgetPasswordActivity.this, MainActivity.class);
                        startActivity(intent);
                        // The dialog is dismissed after the main screen is started and before this
                        // activity finishes.
                        loginDialog.dismiss();
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.error(ForgetPasswordActivity.class, error);
                    ToastUtil.show(StringUtil.getString(R.string.no_net_work_retry));
                    handler.sendEmptyMessage(0);
                }
            }, params);
        }
    }

    /**
     * Message 0: automatic login failed; message 1: one tick of the verify code countdown.
     */
    private class CountdownHandler extends Handler {

        /**
         * Holds the activity only through a weak reference.
         */
        private WeakReference<Context> contextRef;

        public CountdownHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef != null) {
                switch (msg.what) {
                    case 0:
                        LogUtil.log(ForgetPasswordActivity.class, "自动登录出错，请注册后登录或者手动登录！");
                        // After a failed automatic login, the app goes to LoginActivity only if
                        // isTopActivity("WelcomeActivity") returns true; otherwise it only logs.
                        boolean topActivity = CCPApplication.initPatchListener().isTopActivity("WelcomeActivity");
                        if (topActivity) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            LogUtil.log(ForgetPasswordActivity.class, "在LoginActivity里面不做跳转！");
                        }
                        break;
                    case 1:
                        // Counts down while the value is between 1 and 60, showing the retry text
                        // with the new count: for example 60 becomes 59 on the first tick.
                        if (countdownSeconds > 0 && countdownSeconds <= 60) {
                            countdownSeconds = countdownSeconds - 1;
                            ViewUtils.setText(identifyButton,
                                    StringUtil.getString(R.string.re_get_identify_code) + countdownSeconds);
                            identifyButton.setEnabled(false);
                        } else if (countdownSeconds == 0) {
                            countdownSeconds = 60;
                            ViewUtils.setText(identifyButton,
                                    StringUtil.getString(R.string.get_verify_code));
                            identifyButton.setEnabled(true);
                            // Cancelling and nulling the timer is what lets onTextChanged enable
                            // the code button again.
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fetches the data managers from the AppDataManager2 singleton; it is called only on a
     * successful login, just before they are used.
     */
    private void initManagers() {
        AppDataManager2 dataManager = AppDataManager2.getInstance();
        userDataManager = dataManager.getUserDataManager();
        friendManager = dataManager.getFriendManager();
        userCertificationManager = dataManager.getUserCertificationManager();
    }

    private void loadUserProfile() {
        // Rereads the phone field instead of using the snapshot, so an edit made after the click
        // changes the number sent.
        phone = phoneEdit.getText().toString();
        ConversationUtil.requestByPhone(phone, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Only a String result is shown as a toast; any other success value is ignored.
                if (obj instanceof String) {
                    ToastUtil.show("" + obj);
                }
            }

            @Override
            public void onFailure(String content) {
                ToastUtil.show(content);
                LogUtil.log(ForgetPasswordActivity.class, content);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every field shares this watcher, so each edit recomputes both button states from all four
     * lengths, whichever field changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int phoneLength = phoneEdit.length();
        int identifyLength = identifyCodeEdit.length();
        int newLength = newPasswordEdit.length();
        int confirmLength = confirmPasswordEdit.length();
        // The code button needs a non-empty phone and no running countdown: a phone is typed
        // during a countdown, for example, and the button stays disabled.
        if (phoneLength != 0 && countdownTimer == null) {
            identifyButton.setEnabled(true);
        } else {
            identifyButton.setEnabled(false);
        }

        // The submit button needs all four fields non-empty; the actual content is validated in
        // onClick.
        if (phoneLength != 0 && identifyLength != 0 && newLength != 0 && confirmLength != 0) {
            modifyButton.setEnabled(true);
        } else {
            modifyButton.setEnabled(false);
        }

        // Called here only to refresh the tip views; its return value is not used.
        checkPasswordStrength();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Rates the new and the confirm password separately with CheckPasswordSafetyLevel and updates
     * each field's tip text, background and visibility. An empty field hides its tip and counts as
     * not strong enough.
     */
    private boolean checkPasswordStrength() {
        boolean passwordStrongEnough = false;
        boolean confirmPasswordStrongEnough = false;

        int confirmLength = confirmPasswordEdit.length();

        if (newPasswordEdit.length() > 0) {
            String newPassword = newPasswordEdit.getText().toString();

            int level_password = dcmtkJni.CheckPasswordSafetyLevel(newPassword);
            // Level 0 counts as too weak, and levels 1 and 2 both count as strong enough. Any
            // other value leaves the flag false and the tip text unchanged, but still shows the
            // tip.
            if (level_password == 0) {
                passwordTipView.setText(StringUtil.getString(R.string.password_no));
                passwordStrongEnough = false;
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else if (level_password == 1) {
                passwordTipView.setText(StringUtil.getString(R.string.password_mid));
                passwordStrongEnough = true;
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
            } else if (level_password == 2) {
                passwordTipView.setText(StringUtil.getString(R.string.password_good));
                passwordStrongEnough = true;
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
            }
            passwordTipView.setVisibility(View.VISIBLE);
        } else {
            passwordTipView.setVisibility(View.GONE);
            passwordStrongEnough = false;
        }

        if (confirmLength > 0) {
            String confirmPassword = confirmPasswordEdit.getText().toString();
            int level_confirm = dcmtkJni.CheckPasswordSafetyLevel(confirmPassword);
            if (level_confirm == 0) {
                confirmPasswordTipView.setText(StringUtil.getString(R.string.password_no));
                confirmPasswordStrongEnough = false;
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else if (level_confirm == 1) {
                confirmPasswordTipView.setText(StringUtil.getString(R.string.password_mid));
                confirmPasswordStrongEnough = true;
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
            } else if (level_confirm == 2) {
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                confirmPasswordTipView.setText(StringUtil.getString(R.string.password_good));
                confirmPasswordStrongEnough = true;
            }
            confirmPasswordTipView.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTipView.setVisibility(View.GONE);
            confirmPasswordStrongEnough = false;
        }

        // Both fields must pass: for example, level 2 for the new password with an empty confirm
        // field returns false.
        if (passwordStrongEnough && confirmPasswordStrongEnough) {
            return true;
        }
        return false;
    }
}
