/*
 * Holds the configuration key for the contact invitation text message.
 */
package com.zenbefen.android.factory.constant;

public class ContactModuleData {
    public static String contacts_invite_message = "attrs/contacts_invite_message";//邀请的短信
}
