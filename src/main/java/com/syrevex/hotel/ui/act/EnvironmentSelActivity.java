/*
 * Builds, in code, a screen for choosing the server base URL held in the static Host field, from
 * three preset radio options or a typed IP address on port 8080. Checking a radio button writes
 * Host at once through onCheckedChanged. The confirm button then replaces Host with the typed
 * address if one was entered, and closes the screen. On opening, the current Host (the release
 * host when blank) preselects the matching radio button or fills the text box.
 */
package com.syrevex.hotel.ui.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.StringUtils;

public class EnvironmentSelActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private static final String HOST_develop = "http://192.168.15.105:8080";    //开发环境
    private static final String HOST_test = "http://test-app.booking.example";      //测试环境
    private static final String HOST_Release = "http://app.booking.example";        //正式
    /**
     * Shared static value, where empty means nothing has been chosen yet; init reads a blank value
     * as the release host.
     */
    public static String Host="";

    @Override
    public void init(Bundle savedInstanceState) {
        LinearLayout mContainerView=new LinearLayout(this);
        mContainerView.setOrientation(LinearLayout.VERTICAL);
        mContainerView.setPadding(30,50,30,50);
        RadioGroup group=new RadioGroup(this);
        mContainerView.addView(group);
        RadioButton rbDev=new RadioButton(this);    //开发环境
        // Ids 1, 2 and 3 must stay in step with the cases in onCheckedChanged, or a selection
        // would no longer set Host.
        rbDev.setId(1);
        rbDev.setText("\n开发环境\n");
        RadioButton rbTest=new RadioButton(this);   //测试环境
        rbTest.setId(2);
        rbTest.setText("\n测试环境\n");
        RadioButton rbRelease=new RadioButton(this); //正式环境
        rbRelease.setId(3);
        rbRelease.setText("\n正式环境\n");

        group.addView(rbDev);
        group.addView(rbTest);
        group.addView(rbRelease);
        // The listener is attached before the preselection below, so the setChecked calls there
        // also write Host. For example, a blank Host becomes the release host as soon as the
        // screen opens.
        group.setOnCheckedChangeListener(this);

        LinearLayout  mLayout=new LinearLayout (this);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER);
        // The IP row is placed inside the RadioGroup, so it sits below the three options without
        // being one of the choices.
        group.addView(mLayout);
        TextView textHost=new TextView(this);
        textHost.setTextColor(Color.BLACK);
        textHost.setText("ip地址：");
        mLayout.addView(textHost);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight=1;
        final EditText edit=new EditText(this);
        edit.setHint("请输入ip地址");
        mLayout.addView(edit,params);

        Button mSure=new Button(this);
        mSure.setText("确定");
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edt = edit.getText().toString().trim();
                if(!StringUtils.isBlank(edt)) {
                    Host = "http://" + edt + ":8080";
                }
                finish();
            }
        });
        mContainerView.addView(mSure);
        setContentView(mContainerView);
        String host=Host;
        // Only a local copy is defaulted here; Host itself changes only when the setChecked call
        // fires the listener.
        if(StringUtils.isBlank(Host)) host=HOST_Release;
        if(host.equals(HOST_develop)){
            rbDev.setChecked(true);
        }else if(host.equals(HOST_test)){
            rbTest.setChecked(true);
        }else if(host.equals(HOST_Release)){
            rbRelease.setChecked(true);
        }else if(host.contains("8080")){
            // strip the "http://" prefix and the ":8080" port to show the bare ip
            edit.setText(host.substring(host.indexOf("//") + 2,host.lastIndexOf(":")));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than 1 to 3 leaves Host unchanged.
        switch (checkedId){
            case 1: Host=HOST_develop;break;
            case 2: Host=HOST_test;break;
            case 3: Host=HOST_Release;break;
        }
    }
}
