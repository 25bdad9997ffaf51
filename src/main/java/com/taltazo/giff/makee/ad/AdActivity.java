/*
 * Gives pages a showAd hook that subclasses can override; the base body does nothing, so calling
 * it has no effect.
 */
package com.taltazo.giff.makee.ad;

import com.taltazo.giff.makee.base.BaseActivity;

/**
 * A page that may show an interstitial ad after its banner; the ad network is not part of this
 * build, so the plain stand-in shows none.
 */
public abstract class AdActivity extends BaseActivity {

    protected void showAd() {
    }
}
