package com.ralnevex.sbwh.personalcenter.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.common.view.widget.LoadingDialog;
import com.ralnevex.sbwh.R;

public class PersonalCenterSettingActivity$ReceiveBroadCast extends BroadcastReceiver{
	
	final PersonalCenterSettingActivity settingActivity;
	public PersonalCenterSettingActivity$ReceiveBroadCast(PersonalCenterSettingActivity setting) {
		this.settingActivity = setting;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getStringExtra("com.ralnevex.sbwh.UPDATA_APP_ACTION");
		if(str != null && str.equals("new")){
			int serverVersionCode = Preferences.getInt("ServerVersionCode", 0);
			int currentVersionCode = Preferences.getInt("CurrentVersionCode", 0);
			settingActivity.updateCheckLayout.setEnabled(true);
			LoadingDialog.dismiss();
			if(currentVersionCode >= serverVersionCode){
				Toast.makeText(settingActivity, R.string.personalcenter_setting_updatecheck_result, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
