/*
 * Adds nothing to Ev, so any payload travels in the inherited data field.
 */
package com.syrevex.hotel.events;

public class EvConfirm2Search extends Ev {

    /**
     * 确定选中条件,进入搜索结果
     */
}
