/*
 * Contract for Harvest9 list holders: setters for class name, sign, module data, cssid and the
 * subscribe flag, plus binding, listener and reset calls.
 */
package com.zenbefen.android.factory.views;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;

import java.util.Map;

public interface IHarvest9Holder {


    void initView();

    void setClassName(String className);

    void setImageSize();

    void setData(Harvest9ItemBean dataBean);

    void setSubscribeData(Harvest9ItemBean dataBean);

    void setListener();

    void setSign(String sign);

    void setModuleData(Map<String, String> moudleData);

    void setCssid(String cssid);

    void setShowSubscribeTextView(boolean showSubscribeTextView);

    void setVideoListener(OnClickEffectiveListener listener, int mPosition);

    void resetView();
}
