/*
 * Lets the user change their nickname. The box is prefilled from the stored NICK_NAME value, and
 * the keyboard is raised half a second after setup. Save posts the trimmed text with the
 * credential, a timestamp and their signature to the member-modify endpoint. On code "0" it shows
 * a success toast, stores the name locally and closes; other codes show the server's msg and keep
 * the screen open. Unlike the age screen, Save sends even an empty name.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditNickNameActivity extends BaseActivity implements View.OnClickListener{
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    ImageView home;
    TextView save;
    TextView txvNickName;
    EditText edit_text;
    Map<String, String> roleMap = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        // mContext must be set before any reply arrives, because the callbacks use it for their
        // toasts.
        mContext = this;
        shareUtils =  new SharePreferenceUtil(this);
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
        setContentView(R.layout.edit_nickname);
    }

    @Override
    protected void initView() {
        home = (ImageView) findViewById(R.id.home);
        save = (TextView) findViewById(R.id.save);
        edit_text = (EditText) findViewById(R.id.edit_text);
        // Empty string when no nickname is stored.
        edit_text.setText(SharePreferenceUtil.getParam("NICK_NAME", "").toString());
        //显示软键盘
        edit_text.setFocusable(true);
        edit_text.setFocusableInTouchMode(true);
        edit_text.requestFocus();
        InputMethodManager inputManager =(InputMethodManager )edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Handler handler = new Handler();
        // runnable2 raises the keyboard 500 ms later, once initView has returned.
        handler.postDelayed(runnable2, 500);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        home.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                onClickLeft();
                break;
            case R.id.save:
                // The text is not checked here, so an empty box is sent as an empty nickName.
                startProgressDialog("");
                editMember();
                break;
            default:
                break;
        }
    }
    protected void onResume(){
        super.onResume();
    }

    protected void onPause(){
        super.onPause();

    }

    private void editMember() {

        final Gson gson = new Gson();

        try {
            RequestParams params = new RequestParams();

            String timeStamp = StringUtils.getTimeStamp();
            // summary is the MD5 hex of a fixed prefix, the credential and the timestamp; nickName
            // is not covered by it.
            String templateStr = "wech_app2015_en" + credential +  timeStamp;

            String summary = DigestUtils.md5Hex(templateStr);
            params.put("credential", credential);
            params.put("nickName", edit_text.getText().toString().trim());
            params.put("timeStamp", timeStamp);
            params.put("summary", summary);
            HttpUtil.post("http://www.service-host.example/wechapi/member/modifyMember", params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObj) {
                            try {
                                // code "0" means the change was saved; any other code shows the
                                // server's msg and keeps the screen open.
                                if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                                    ToastUtil.ToastMsgShort(mContext, "修改成功");
                                    editSuccess();
                                }else{
                                    ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stopped here after the reply has been handled, and again in
                            // onFinish.
                            stopProgressDialog();
                            super.onSuccess(statusCode, jsonObj);
                        }
                        @Override
                        public void onFailure(Throwable error, JSONObject jsonObj) {
                            ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                            stopProgressDialog();
                            super.onFailure(error, jsonObj);
                        }

                        @Override
                        public void onFinish() {
                            stopProgressDialog();
                            super.onFinish();
                        }

                    });
        } catch (Exception e) {
        }


    }
    private void editSuccess() {
        // Stores the untrimmed box content, while the request sent the trimmed text; with leading
        // or trailing spaces the two differ.
        SharePreferenceUtil.setParam("NICK_NAME", edit_text.getText().toString());
        this.finish();
    }

    private Runnable runnable2 = new Runnable() {
        public void run() {
            edit_text.setFocusable(true);
            edit_text.setFocusableInTouchMode(true);
            edit_text.requestFocus();
            InputMethodManager inputManager =(InputMethodManager )edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard if it is hidden; if it is already up, it is hidden unless it was
            // shown explicitly, as HIDE_NOT_ALWAYS requires.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };
}
