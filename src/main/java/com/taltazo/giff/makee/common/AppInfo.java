/*
 * Copies the customer service QQ string from resources into a static field; init must run after
 * App.onCreate, and until it runs the field keeps its initial value.
 */
package com.taltazo.giff.makee.common;

import com.taltazo.giff.makee.App;
import com.taltazo.giff.makee.R;

/**
 * App-wide contact settings, read from resources at launch.
 */
public class AppInfo {

    public static String customerServiceQq = "";

    public static void init() {
        customerServiceQq = App.getContext().getString(R.string.customer_service_qq);
    }
}
