/*
 * Parses live and on-demand list responses into beans for list adapters, building on the parsing
 * in MixMediaJsonParse. Live entries are handed straight to getLiveData. Each on-demand group is
 * flattened into a header bean followed by row beans holding two items each, so an adapter can
 * tell the two apart by cssid. Any parsing exception is printed, and whatever was built so far,
 * possibly nothing, is returned.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Media17JsonParse extends MixMediaJsonParse {

    public static ArrayList<MixMediaBean> getLiveList(String json) {
        ArrayList<MixMediaBean> beans = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            // Both a present key and a non-empty value are required; otherwise an empty list is
            // returned.
            if (object.has("liveList") && !TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "liveList"))) {
                JSONArray liveList = object.getJSONArray("liveList");
                beans = getLiveData(liveList.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    public static ArrayList<VodBean> getVodPickList(String json) {
        ArrayList<VodBean> beans = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("vodList") && !TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "vodList"))) {
                JSONArray tagList = object.getJSONArray("vodList");
                JSONObject itemObj;
                for (int i = 0, length = tagList.length(); i < length; i++) {
                    itemObj = tagList.optJSONObject(i);
                    setItemVodBean(beans, itemObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * A group whose lists value is empty adds nothing. Otherwise the header gets cssid header and
     * each row gets cssid 1, both carrying the group id. For example, three entries give a header
     * plus two rows holding two items and one item.
     */
    public static void setItemVodBean(ArrayList<VodBean> beans, JSONObject itemObj) {
        if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(itemObj, "lists"))) {
            VodBean headerBean = new VodBean();
            headerBean.setName(JsonUtil.parseJsonBykey(itemObj, "name"));
            headerBean.setId(JsonUtil.parseJsonBykey(itemObj, "id"));
            headerBean.setCssid("header");
            beans.add(headerBean);
            ArrayList detailBeans = new ArrayList<>();
            try {
                JSONArray lists = itemObj.getJSONArray("lists");
                for (int i = 0, length = lists.length(); i < length; i++) {
                    detailBeans.add(getVodDetailBean(lists.optJSONObject(i)));
                }
            } catch (Exception e) {
                // If reading lists fails, the header has already been added, and the items parsed
                // before the failure are still split into rows.
                e.printStackTrace();
            }
            ArrayList<ArrayList> lists = splitList(detailBeans, 2);
            if (lists.size() > 0)
                for (ArrayList tempItem : lists) {
                    VodBean vodBean = new VodBean();
                    vodBean.setCssid("1");
                    vodBean.setId(JsonUtil.parseJsonBykey(itemObj, "id"));
                    vodBean.setSubListBeans(tempItem);
                    beans.add(vodBean);
                }
        }
    }

    /**
     * Splits the list into consecutive chunks of tempNO, with the last chunk possibly shorter. For
     * example, 5 items with tempNO 2 give 5/2+1 = 3 chunks holding indexes 0-1, 2-3 and 4. The
     * bounds check skips indexes past the end, and an empty list gives no chunks.
     */
    public static ArrayList<ArrayList> splitList(ArrayList targe, int tempNO) {
        ArrayList<ArrayList> list = new ArrayList<>();
        int j = 0;
        int length = (targe.size() % tempNO) == 0 ? targe.size() / tempNO : targe.size() / tempNO + 1;
        for (int a = 0; a < length; a++) {
            ArrayList temp = new ArrayList<>();
            for (int i = j * tempNO; i <= ((j + 1) * tempNO - 1); i++) {
                if (i <= targe.size() - 1) {
                    temp.add(targe.get(i));
                }
            }
            j++;
            list.add(temp);
        }
        return list;
    }
}
