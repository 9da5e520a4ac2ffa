/*
 * Holds two relative API paths, one for contact follow operations and one for checking the mail
 * list.
 */
package com.zenbefen.android.factory.constant;

public class ContactApi {
    public static final String contacts_follow_content_operate = "api/contacts_follow_content_operate";
    public static final String contacts_check_mail_list = "api/contacts_check_mail_list";
}
