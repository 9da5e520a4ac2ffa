// Stand-in for Tencent X5 (TBS) TbsLog (X5 is not served; a plain stand-in: keeps the client it is given).
package com.tencent.smtt.utils;

public class TbsLog {
    private static TbsLogClient client;

    /**
     * Only kept: nothing in this stub ever writes through the client, unlike TBS, which routes its
     * log lines to it.
     */
    public static void setTbsLogClient(TbsLogClient tbsLogClient) {
        client = tbsLogClient;
    }
}
