/*
 * Turns an operation name such as "praise_sign" into its credit tag and passes that tag with a
 * view to CCMemberCreditUtil.creditOpration. The tags are parsed from the module setting
 * "attrs/creditOperationSign", a list of key=value pairs separated by ';', with a built-in default
 * list. They are kept in a static map shared by all callers, so the first successful parse wins
 * and later module_data is ignored.
 */
package com.zenbefen.android.factory.util;

import android.util.ArrayMap;
import android.view.View;

import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;

import java.util.Map;

public class MomentsStyle2CreditOperationUtil {

    public static final String OPERATION_SIGN_COMMENT = "comment_sign";
    public static final String OPERATION_SIGN_PRAISE = "praise_sign";
    public static final String OPERATION_SIGN_SHARE = "share_sign";
    public static final String OPERATION_SIGN_COMMENT_DELETE = "comment_delete_sign";
    public static final String OPERATION_SIGN_BBS_POST_PASS = "bbs_post_pass_sign";

    public static ArrayMap<String, String> creditOperationSignMap;//缓存配置的操作对应的积分标签，防止多次重复解析

    /**
     * 获取各种操作对应的积分标签
     */
    public static String getCreditOperationSign(Map<String, String> module_data, String operationSign) {
        // The map is rebuilt only when it is null or empty, so a setting that yields no pairs is
        // parsed again on every call.
        if (creditOperationSignMap == null || creditOperationSignMap.size() == 0) {
            creditOperationSignMap = new ArrayMap<>();
            String allOperationSignMap = ConfigureUtils.getMultiValue(module_data, "attrs/creditOperationSign",
                    "comment_sign=comment;comment_delete_sign=comment_delete;praise_sign=praise;share_sign=share;bbs_post_pass_sign=bbs_post_pass;");
            String[] operationSignArray = allOperationSignMap.split(";");
            try {
                for (String s : operationSignArray) {
                    String[] signValue = s.split("=");
                    // Pieces without a value, such as "praise_sign" or "praise_sign=", are
                    // skipped; for "a=b=c" only "b" is stored under "a".
                    if (signValue.length > 1) {
                        creditOperationSignMap.put(signValue[0], signValue[1]);
                    }
                }
            } catch (Exception ignored) {
            }
        }


        // Returns null for an operation that has no configured tag.
        return creditOperationSignMap.get(operationSign);

    }

    public static void creditOpration(Map<String, String> module_data, String operationSign, View view) {
        String creditSign = getCreditOperationSign(module_data, operationSign);
        CCMemberCreditUtil.creditOpration(creditSign, view);
    }
}
