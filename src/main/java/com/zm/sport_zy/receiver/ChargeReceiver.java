/*
 * Listens for battery broadcasts, copies their extras into public static fields, and turns level
 * changes into callbacks on the ChargeListener passed to the constructor. Every broadcast
 * refreshes technology, voltage, temperature and the plug source text before the action is
 * examined, even when the listener is null. For a battery-changed broadcast, the new level is
 * compared with the static lastLevel, which all instances share. handleLevelChange then picks at
 * most one threshold callback, and only after that does onBatteryChanged run. Power and
 * low-battery actions report lastLevel, so they show the last level seen in a battery-changed
 * broadcast, or 0 before any has arrived.
 */
package com.zm.sport_zy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

/**
 * @fileName: ChargeReceiver
 * @note: 电池信息接收发射器
 */
public class ChargeReceiver extends BroadcastReceiver {
    //电池电量刻度值
    public static int level = 100;
    public static int batteryScale = 0;
    // 充电状态收集信息
    public static String pluggedSource = "";
    /**
     * Stays -1 until a battery-changed broadcast with extras arrives while a listener is set; it
     * then holds the raw plug extra, or -1 when that extra is absent.
     */
    public static int plugged = -1;
    public static double temperature = 0; // 电池温度
    public static double voltage = 0; // 电池电压
    public static String technology = ""; // 电池技术
    private BatteryManager mBatteryManager; // 电池管理器
    private ChargeListener listener;
    /**
     * Shared across instances; 0 means no level has been recorded yet, which handleLevelChange
     * uses to hold back onFull and onLevelChanged on the first reading.
     */
    private static int lastLevel = 0;

    public ChargeReceiver(ChargeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //电池信息获取
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // Replaces a missing or empty extra, so after any broadcast this field is neither null nor
        // empty.
        if (TextUtils.isEmpty(technology)) {
            technology = "Unknown";
        }
        // The voltage extra is in millivolts and defaults to 0 when absent.
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // The extra is in tenths of a degree Celsius, so 315 becomes 31.5.
        temperature = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0);
        //充电方式获取
        int plugedTemp = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Any value other than the three plug types, including the 0 default for a missing extra,
        // is reported as not charging.
        switch (plugedTemp) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                pluggedSource = "充电器";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                pluggedSource = "USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                pluggedSource = "无线充电";
                break;
            default:
                pluggedSource = "未充电";
                break;
        }
        String action = intent.getAction();

        if (listener != null) {
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    int scale = 0;
                    // level and plugged are refreshed only when extras exist; otherwise the
                    // previous static values are reused and scale stays 0.
                    if (intent.getExtras() != null) {
                        level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
                        scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
                        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    }
                    // Threshold callbacks fire before onBatteryChanged, and lastLevel is
                    // overwritten only after handleLevelChange has read the old value.
                    if (level != lastLevel) {
                        handleLevelChange(level, lastLevel);
                        lastLevel = level;
                    }
                    listener.onBatteryChanged(level, scale);
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    // Reports the level from the last battery-changed broadcast, not a value from
                    // this intent.
                    listener.onPowerConnected(lastLevel);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    listener.onPowerDisconnected(lastLevel);
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    listener.onBatteryLow(lastLevel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Branches are tested in order and only the first match fires, so a drop from 60 to 15
     * triggers onBelow50 but not onBelow20. A threshold fires only when the old level was above it
     * and the new one is at or below it, as with 51 to 50. onFull needs a recorded old level of 99
     * or less and a new level of 100; any other change goes to onLevelChanged unless lastLevel is
     * 0 or the new level is 100.
     */
    private void handleLevelChange(int level, int lastLevel) {
        if (lastLevel != 0 && lastLevel <= 99 && level == 100) {
            listener.onFull(level);
        } else if (lastLevel >= 51 && level <= 50) {
            listener.onBelow50();
        } else if (lastLevel >= 21 && level <= 20) {
            listener.onBelow20();
        } else if (lastLevel >= 11 && level <= 10) {
            listener.onBelow10();
        } else if (lastLevel != 0 && level != 100) {
            listener.onLevelChanged(level, lastLevel);
        }
    }

    /**
     * Callback base whose methods all have empty bodies, so subclasses override only the events
     * they need.
     */
    public abstract static class ChargeListener {

        protected ChargeListener() {
        }

        /**
         * Notifies when the battery is changed.
         *
         * @param level  the current battery level.
         * @param scale  scale of the battery.
         */
        public void onBatteryChanged(int level, int scale) {
        }

        /**
         * Notifies when the power is on.
         */
        public void onPowerConnected(int level) {
        }

        /**
         * Notifies when the power is disconnected.
         */
        public void onPowerDisconnected(int level) {
        }

        /**
         * Notifies when the charging level drops to 50% or below.
         */
        public void onBelow50() {
        }

        /**
         * Notifies when the charging level drops to 20% or below.
         */
        public void onBelow20() {
        }

        /**
         * Notifies when the charging level drops to 10% or below.
         */
        public void onBelow10() {
        }

        /**
         * Notifies when the battery is low and should be recharged.
         */
        public void onBatteryLow(int level) {
        }

        /**
         * Notifies when the charging level changes.
         *
         * @param newLevel  the new charging level.
         * @param oldLevel  the old charging level.
         */
        public void onLevelChanged(int newLevel, int oldLevel) {
        }

        /**
         * Notifies when the battery is fully charged.
         */
        public void onFull(int newLevel) {
        }
    }

    /**
     * 获取电池温度
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * 获取电池容量
     */
    public int getBatteryCapacity(Context mContext) {
        Object mPowerProfile_;
        double batteryCapacity = 0;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(mContext);
            // Reads the capacity through reflection on the internal power profile class; any
            // failure leaves 0, and the cast to int drops the fraction.
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) batteryCapacity;
    }

    /**
     * 获取电池电流
     */
    public int getCurrentNow(Context context) {
        // The manager is fetched on the first call and then reused, so the Context passed first
        // decides which service object is held.
        if (mBatteryManager == null) {
            mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
        // The current-now property is reported in microamperes.
        return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
    }

    /**
     * 获取电池电压
     */
    public double getVoltage() {
        return voltage;
    }
}
