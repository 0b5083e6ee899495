/*
 * Marker event with no fields of its own; its class alone identifies it.
 */
package com.syrevex.hotel.events;

public class EvAttentionIdGot extends Ev {
}
