package com.talrelia.weibo.model;

import java.io.Serializable;

/** The session of the (unused) login form. */
public class OAuthToken implements Serializable {
}
