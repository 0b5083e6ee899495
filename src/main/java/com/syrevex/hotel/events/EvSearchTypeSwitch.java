/*
 * Adds no fields; only its class and the inherited data reach receivers.
 */
package com.syrevex.hotel.events;

public class EvSearchTypeSwitch extends Ev {

    /**
     * eventbus,根据收藏、周边、搜索模式切到，显示不同内容状态
     */
}
