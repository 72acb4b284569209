/*
 * Shows two entries, for applying as a trainer or as a mentor, under a titlebar. Tapping one opens
 * ApplyTrainerActivity or ApplyMentorActivity and finishes this screen, so it is not left on the
 * back stack. The action-sheet callbacks are empty and no sheet is opened here.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.sage.popupwindow.ActionSheet;

/**
 * 我的申请
 */
public class MyInvitationApplyActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    private TextView applyTrainer, applyMentor;
    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        mContext = this;
        shareUtils = new SharePreferenceUtil(mContext);
        // Reads the stored credential into the shared base-class field during content loading, the
        // same way MyInfoActivity does.
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.my_invitation_apply);
    }

    @Override
    protected void initView() {
        // The titlebar gets only a back icon; its left button id is handled as imgLeft in onClick.
        initTitlebar("我的邀请码", R.drawable.iconfont_fanhui, "", -1, "");
        applyTrainer = (TextView) findViewById(R.id.applyTrainer);
        applyMentor = (TextView) findViewById(R.id.applyMentor);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        applyTrainer.setOnClickListener(this);
        applyMentor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyTrainer:
                startActivity(ApplyTrainerActivity.class);
                // Finishing right after starting the application screen means Back from there
                // skips this page.
                finish();
                break;
            case R.id.applyMentor:
                startActivity(ApplyMentorActivity.class);
                finish();
                break;
            case R.id.imgLeft:
                onClickLeft();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
    }

}
