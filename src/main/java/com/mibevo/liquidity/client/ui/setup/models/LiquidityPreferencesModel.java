package com.mibevo.liquidity.client.ui.setup.models;

import com.mibevo.ems.ui.misc.orderentry.builder.ExpiryTime;
import com.mibevo.ems.ui.preferences.GuiEmsPreferenceData;

/**
 * The liquidity preferences the order tickets apply: the jobbing modes of spot orders and whether
 * Best orders post their balance with tolerance.
 */
public class LiquidityPreferencesModel {

    public static final String SPOT_JOBBING_MODE = "SPOT_JOBBING_MODE_";
    public static final String SPOT_YOURS_MINE_JOBBING_MODE = "SPOT_YOURS_MINE_JOBBING_MODE_";
    public static final String SPOT_AOR_MODE = "SPOT_AOR_MODE";
    public static final String POST_LIMIT_WITH_SLIPPAGE = "POST_LIMIT_WITH_SLIPPAGE";

    private static final LiquidityPreferencesModel instance = new LiquidityPreferencesModel();

    private final GuiEmsPreferenceData preferenceData = new GuiEmsPreferenceData();

    public static LiquidityPreferencesModel getInstance() {
        return instance;
    }

    public GuiEmsPreferenceData getGuiEmsPreferenceData() {
        return preferenceData;
    }

    private boolean isOn(String key) {
        return "TRUE".equalsIgnoreCase(String.valueOf(preferenceData.getPrefValue(key)));
    }

    /** Jobbing mode for spot orders of that expiry hitting a yours/mine quote, e.g. key ..._IOC. */
    public boolean isSpotYoursMineJobbingModeEnabled(ExpiryTime expiryTime) {
        return isOn(SPOT_YOURS_MINE_JOBBING_MODE + expiryTime.name());
    }

    public boolean isSpotJobbingModeEnabled(ExpiryTime expiryTime) {
        return isOn(SPOT_JOBBING_MODE + expiryTime.name());
    }

    public boolean isSpotAORModeEnabled() {
        return isOn(SPOT_AOR_MODE);
    }

    public boolean isPostAtLimitWithSlippage() {
        return isOn(POST_LIMIT_WITH_SLIPPAGE);
    }
}
