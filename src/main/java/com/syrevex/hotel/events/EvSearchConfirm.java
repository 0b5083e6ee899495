/*
 * Declares no state; receivers can tell it apart only by class and inherited data.
 */
package com.syrevex.hotel.events;

public class EvSearchConfirm extends Ev {
    /**
     * 搜索页面,点击"确定" 进入搜索结果
     */
}
