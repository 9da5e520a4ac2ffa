/*
 * Turns a server response holding a "result" array of contact entries into AddressBookMember
 * objects. Each display name is taken from the matching phone number in a local contact list, and
 * the registered and follow flags are mapped to a status of 0, 1 or 2. A JSON error, including a
 * missing key, stops parsing and is logged, and the list built so far is returned.
 */
package com.zenbefen.android.factory.compcontact;

import android.text.TextUtils;

import com.zenbefen.android.factory.compcontact.bean.AddressBookMember;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactJsonUtil {

    public static List<AddressBookMember> getAddressBookMemerNetData(String resData, List<AddressBookMember> localAMList){
        List<AddressBookMember> netAMList = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(resData);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for(int i = 0;i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                AddressBookMember addressBookMember = new AddressBookMember();

                // The name comes from the local list rather than the server; an entry with no
                // local match gets "".
                addressBookMember.setMemberName(getMemberName(jsonObject.getString("phone"),localAMList));//通过电话获取会员名字
                addressBookMember.setMemberId(jsonObject.getString("member_id"));
                addressBookMember.setAppNickname(jsonObject.getString("member_nick"));
                String headImage = jsonObject.getString("member_avatar");
                if(TextUtils.isEmpty(headImage)){
                    addressBookMember.setHeadImageURL("");
                }else{
                    addressBookMember.setHeadImageURL(headImage);
                }

                // Status 0 means not registered, 1 registered but not followed, and 2 registered
                // and followed; is_follow is read only for registered entries.
                if(jsonObject.getBoolean("is_register")){//是否注册过
                    if (jsonObject.getBoolean("is_follow")){//是否follow
                        addressBookMember.setMemberStatues(2);
                    }else{
                        addressBookMember.setMemberStatues(1);
                    }
                }else{
                    addressBookMember.setMemberStatues(0);
                }
                // The phone is read here as a long and stored as its decimal string, while the
                // name lookup above compared the raw string form.
                addressBookMember.setPhoneNumber(""+jsonObject.getLong("phone"));
                netAMList.add(addressBookMember);
            }
        }catch (JSONException e){
            LogUtil.e("parse net addressbook error:"+e);
        }
        return netAMList;
    }

    private static String getMemberName(String phoneNumber, List<AddressBookMember> localAMList){
        // A linear scan in which the first matching phone wins; localAMList must not be null.
        for(AddressBookMember am : localAMList){
            if(phoneNumber.equals(am.getPhoneNumber())){
                return am.getMemberName();
            }
        }
        return "";
    }
}
