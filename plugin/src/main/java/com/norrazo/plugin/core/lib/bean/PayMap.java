/*
 * Serializable holder for two string maps, so they can travel in a Bundle. The map instances must
 * themselves be serializable, as HashMap is, or writing the Bundle throws.
 */
package com.norrazo.plugin.core.lib.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The game's pay map and the pay ways (id → desc), handed to the pay dialog in a Bundle.
 */
public class PayMap implements Serializable {

    Map<String, String> map;
    Map<String, String> payWay;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getPayWay() {
        return payWay;
    }

    public void setPayWay(Map<String, String> payWay) {
        this.payWay = payWay;
    }
}
