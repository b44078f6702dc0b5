/*
 * Page-callable native whose whole behaviour lives in SDK.showLoading.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * The data argument is ignored; this only triggers SDK.showLoading.
 */
public class ShowLoading extends APIBase {
    @Override
    public void callback(String data) {
        SDK.showLoading();
    }
}
