/*
 * Page-callable native whose whole behaviour lives in SDK.hideLoading.
 */
package com.lz.api;

import com.lz.SDK;

/**
 * The data argument is ignored; this only triggers SDK.hideLoading.
 */
public class HideLoading extends APIBase {
    @Override
    public void callback(String data) {
        SDK.hideLoading();
    }
}
