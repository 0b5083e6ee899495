package com.hotel.app.respone;

import com.syrevex.hotel.model.BaseBean;

/**
 * Only the return code and message of a reply (retCode, retInfo), as in BaseBean.
 */
public class Code extends BaseBean {
}
