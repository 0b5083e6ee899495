/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity of the Umeng social SDK (not served by any
 * registry): the social entity handed to SocializeClientListener; the project reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
