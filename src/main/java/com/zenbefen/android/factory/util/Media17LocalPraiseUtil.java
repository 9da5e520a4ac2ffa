/*
 * Keeps a local record of liked items in a FinalDb table of DBPraiseBean rows keyed by the id and
 * module_id pair, and reports like events to the statistics service. Liking deletes any row for
 * the pair before saving a new one, isPraise checks whether a row exists, and canclePraiseAction
 * removes the row without sending a report. The two onStatiticsAction overloads turn a VodBean or
 * a MixMediaBean into a CloudStatisticsShareBean and send it through HGLNewsReport.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class Media17LocalPraiseUtil {
    public static void onPraiseAction(Context mContext, FinalDb fdb, MixMediaBean liveChannelBean, String mid, String sid) {
        DBPraiseBean praiseBean = new DBPraiseBean();
        praiseBean.setId(mid);
        praiseBean.setModule_id(sid);
        String[] whereType = {"id", "module_id"};
        String[] values = {mid, sid};
        // Deleting first means repeated likes of the same pair leave a single row from this path
        // rather than duplicates.
        fdb.deleteByWhere(DBPraiseBean.class, whereType, values);
        fdb.save(praiseBean);
        // The report is sent after the save. If the bean is null, the overload skips sending, but
        // the row is still saved.
        onStatiticsAction(mContext, liveChannelBean, String.valueOf(CloudEvent.like));
    }

    public static void onPraiseVodAction(Context mContext, FinalDb fdb, VodBean mVodBean, String mid, String sid) {
        DBPraiseBean praiseBean = new DBPraiseBean();
        praiseBean.setId(mid);
        praiseBean.setModule_id(sid);
        String[] whereType = {"id", "module_id"};
        String[] values = {mid, sid};
        fdb.deleteByWhere(DBPraiseBean.class, whereType, values);
        fdb.save(praiseBean);
        onStatiticsAction(mContext, mVodBean, String.valueOf(CloudEvent.like));
    }

    public static void onStatiticsAction(Context context, VodBean vodBean, String op_type) {
        if (vodBean != null) {
            CloudStatisticsShareBean cloudContentBean = ModMixMediaUtil.getVodCloudBean(vodBean);
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context, cloudContentBean, op_type));
        }
    }

    /**
     * Any exception from the lookup is printed and treated as not liked.
     */
    public static boolean isPraise(FinalDb fdb, String id, String module_id) {
        try {
            String[] whereType = {"id", "module_id"};
            String[] values = {id, module_id};
            List<DBPraiseBean> list = fdb.findAllByWhere(DBPraiseBean.class, whereType, values);
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the local row is removed; unlike liking, no statistics event is sent.
     */
    public static void canclePraiseAction(FinalDb fdb, String mid, String sid) {
        String[] whereType = {"id", "module_id"};
        String[] values = {mid, sid};
        fdb.deleteByWhere(DBPraiseBean.class, whereType, values);
    }

    public static void onStatiticsAction(Context context, MixMediaBean liveChannelBean, String op_type) {
        if (liveChannelBean != null) {
            CloudStatisticsShareBean cloudContentBean = getLiveCloudBean(liveChannelBean);
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context, cloudContentBean, op_type));
        }
    }

    /**
     * Maps a live channel to the statistics bean. The content id comes from the origin id, and
     * bundle and sign are fixed to live. A null channel gives null.
     */
    public static CloudStatisticsShareBean getLiveCloudBean(MixMediaBean mLiveChannelBean) {
        CloudStatisticsShareBean cloudContentBean = null;
        if (mLiveChannelBean != null) {
            cloudContentBean = new CloudStatisticsShareBean();
            cloudContentBean.setId(mLiveChannelBean.getId());
            cloudContentBean.setBundle_id("live");
            cloudContentBean.setSite_id(mLiveChannelBean.getSite_id());
            cloudContentBean.setContent_id(mLiveChannelBean.getOrigin_id());
            cloudContentBean.setTitle(mLiveChannelBean.getName());
            cloudContentBean.setStsatis_sign("live");
            cloudContentBean.setContent_type(String.valueOf(CloudContentType.live));
        }
        return cloudContentBean;
    }
}
