/*
 * String constants for the union server: request paths for activation, payment orders, the
 * agreement, updates and reports, plus the SDK type value android.
 */
package com.evdelix.union.dl_common.common;

/**
 * Paths of the union server; NetworkClient joins them to the server setting.
 */
public class UnionUrl {
    public static final String ACTIVE_URL = "/union/active";
    public static final String PAY_ORDER_ULR = "/union/pay/order";
    public static final String PRIVATE_RULES = "/union/agreement";
    public static final String UPDATE_URL = "/union/update";
    public static final String REPORT_URL = "/union/report";
    public static final String AGENT_SDK_TYPE = "android";
}
