package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it: a like a user gave a post, kept on the device (the same fields as SupportBean, in its own table). */
public class LikeBean extends SupportBean implements Serializable {
}
