package com.syrevex.hotel.model;

/**
 * 评价
 *
 */
public class ModelComment extends Model {

}
