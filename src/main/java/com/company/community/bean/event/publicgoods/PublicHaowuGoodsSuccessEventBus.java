/*
 * A fieldless marker object; the event is signalled by its type alone.
 */
package com.company.community.bean.event.publicgoods;

public class PublicHaowuGoodsSuccessEventBus {


    public PublicHaowuGoodsSuccessEventBus() {
    }

}
