package com.syvonix.lib.applet.modules.feedback

import androidx.annotation.StringRes

import com.syvonix.lib.applet.R

/**
 * @suppress
 */
enum class FeedbackType(val typeKey: String, @StringRes val labelRes: Int) {

    /**
     * 小程序功能不可用：无法打开
     */
    CANT_OPEN_APP("cantOpenApp", R.string.fin_applet_fdbk_function_type_cantopenapp),

    /**
     * 小程序功能不可用：功能出现错误回退到后台
     */
    APP_FALL_BACK("appFallBack", R.string.fin_applet_fdbk_function_type_appfallback),

    /**
     * 小程序功能不可用：功能卡住不能继续操作
     */
    APP_STUCK("appStuck", R.string.fin_applet_fdbk_function_type_appstuck),

    /**
     * 小程序功能不可用：内容错位、画面混乱
     */
    WB_SCREE("wbScree", R.string.fin_applet_fdbk_function_type_wbscree),

    /**
     * 小程序功能不可用：频繁崩溃
     */
    CRASH("crash", R.string.fin_applet_fdbk_function_type_crash),

    /**
     * 小程序内容不可阅读：和客户端显示不一致
     */
    SURFACE_MIS("surfaceMis", R.string.fin_applet_fdbk_function_type_surfacemis),

    /**
     * 小程序内容不可阅读：内容加载很慢很卡
     */
    SURFACE_LOAD_SLOW("surfaceLoadSlow", R.string.fin_applet_fdbk_function_type_surfaceloadslow),

    /**
     * 其它
     */
    OTHER("other", R.string.fin_applet_fdbk_function_type_other),

    /**
     * 色情淫秽：用户发布色情淫秽违禁内容
     */
    PORNOGRAPHIC("pornographic", R.string.fin_applet_fdbk_report_type_pornographic),

    /**
     * 误导：用户利用虚假文章、欺骗用户
     */
    ERR_GUIDE("errGuide", R.string.fin_applet_fdbk_report_type_errguide),

    /**
     * 骚扰：用户骚扰我或他人
     */
    HARASS("harass", R.string.fin_applet_fdbk_report_type_harass),

    /**
     * 仿冒公司、品牌或个人：用户冒充我的品牌或身份
     */
    FAKE("fake", R.string.fin_applet_fdbk_report_type_fake),

    /**
     * 造谣抹黑：用户传播谣言、对我或我方进行人身攻击
     */
    SMEAR_CAMPAIGN("smearCampaign", R.string.fin_applet_fdbk_report_type_smearcampaign),

    /**
     * 虚假小程序：用户以我或我方名义运行小程序
     */
    INCONSISTEN_SVR("inconsistenSvr", R.string.fin_applet_fdbk_report_type_inconsistensvr),

    /**
     * 违法犯罪：用户有违法犯罪行为
     */
    ILLEGAL_CRIME("illegalCrime", R.string.fin_applet_fdbk_report_type_illegalcrime),

    /**
     * 侵权：用户侵犯了我的著作权等权利
     */
    TORT("tort", R.string.fin_applet_fdbk_report_type_tort),

    /**
     * 虚假内容：用户发布虚假内容欺骗我的用户
     */
    DISINFORMATION("disinformation", R.string.fin_applet_fdbk_report_type_disinformation),

    /**
     * 违规采集个人信息：小程序违规收集用户信息
     */
    COLL_PRI_INFO("collPriInfo", R.string.fin_applet_fdbk_report_type_collpriinfo),

    /**
     * 其它：用户有其它违规行为
     */
    REPORT_OTHER("other", R.string.fin_applet_fdbk_report_type_other),
}
