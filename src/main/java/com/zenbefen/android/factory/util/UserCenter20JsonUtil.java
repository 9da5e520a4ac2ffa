/*
 * Converts a JSON response string into lists for a user-center screen: grouped block modules, the
 * rmenu module list and search results. Each method walks a fixed path of keys and hands module
 * arrays to JsonUtil.parseModuleList. None of them returns null; a missing key or empty array
 * gives an empty list, and an exception keeps whatever was collected before it.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;
import com.zenbefen.android.factory.bean.UserCenter20SearchBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenter20JsonUtil {

    /**
     * Splits block.module into consecutive groups, each closed by a module whose is_space is 1 or
     * by the last module. For is_space values 0, 1, 0, 0 the result is two groups: the first two
     * modules and the last two. A trailing module with is_space 1 closes only one group, never an
     * extra empty one.
     */
    public static List<UserCenter20ModuleBean> getBlockModuleBeanList(String response) {
        List<UserCenter20ModuleBean> groupList = new ArrayList<>();

        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject blockObject = responseObject.optJSONObject("block");
            if (blockObject == null) {
                return groupList;
            }
            JSONArray moduleArray = blockObject.optJSONArray("module");
            if (moduleArray == null || moduleArray.length() <= 0) {
                return groupList;
            }
            List<ModuleBean> moduleList = JsonUtil.parseModuleList(moduleArray);
            List<ModuleBean> groupBeans = new ArrayList<>();
            for (int i = 0; i < moduleList.size(); i++) {
                ModuleBean bean = moduleList.get(i);
                //is_space为1时结束当前分组，放到一个list中
                if (TextUtils.equals("1", bean.getIs_space()) || i == moduleList.size() - 1) {
                    groupBeans.add(bean);
                    UserCenter20ModuleBean groupBean = new UserCenter20ModuleBean();
                    List<ModuleBean> moduleBeans = new ArrayList<>();
                    // A copy is stored because groupBeans is cleared right after and reused for
                    // the next group.
                    moduleBeans.addAll(groupBeans);
                    groupBean.setModuleBeans(moduleBeans);
                    groupList.add(groupBean);
                    groupBeans.clear();
                } else {
                    groupBeans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupList;
    }

    /**
     * Returns rmenu.module as one flat list without grouping, or an empty list when rmenu or its
     * module array is missing or empty.
     */
    public static List<ModuleBean> getRmenuModuleBeanList(String response) {
        List<ModuleBean> moduleList = new ArrayList<>();
        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject rmenuObject = responseObject.optJSONObject("rmenu");
            if (rmenuObject == null) {
                return moduleList;
            }
            JSONArray moduleArray = rmenuObject.optJSONArray("module");
            if (moduleArray != null && moduleArray.length() > 0) {
                moduleList = JsonUtil.parseModuleList(moduleArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return moduleList;
    }

    /**
     * Reads list.data into search beans holding only Code and Name, which become empty strings
     * through optString when missing.
     */
    public static List<UserCenter20SearchBean> getSearchResultList(String response) {
        List<UserCenter20SearchBean> contentList = new ArrayList<>();
        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject listObj = responseObject.optJSONObject("list");
            if (listObj == null) {
                return contentList;
            }
            JSONArray dataArray = listObj.optJSONArray("data");
            if (dataArray == null || dataArray.length() <= 0) {
                return contentList;
            }

            for (int i = 0; i < dataArray.length(); i++) {
                // A JSON null entry reads back as the text null, so it is skipped before an object
                // is requested.
                String string = dataArray.getString(i);
                if (string == null || string.equals("null")) {
                    continue;
                }
                // An entry that is not an object throws here; the outer catch then ends the loop,
                // keeping only the beans added before it.
                JSONObject jsonObject = dataArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                UserCenter20SearchBean searchBean = new UserCenter20SearchBean();
                searchBean.setCode(jsonObject.optString("Code"));
                searchBean.setName(jsonObject.optString("Name"));

                contentList.add(searchBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentList;
    }
}
