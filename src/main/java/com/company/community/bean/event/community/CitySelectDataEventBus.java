/*
 * Carries one SearchCityBean.DataDTO.DataDTO2 city entry as a message object. The constructor
 * stores it, and the getter and setter read or replace that single field, which may be null.
 */
package com.company.community.bean.event.community;

import com.company.community.bean.community.SearchCityBean;

public class CitySelectDataEventBus {
    private SearchCityBean.DataDTO.DataDTO2 searchCityBean;

    public CitySelectDataEventBus(SearchCityBean.DataDTO.DataDTO2 searchCityBean) {
        this.searchCityBean = searchCityBean;

    }


    public SearchCityBean.DataDTO.DataDTO2 getSearchCityBean() {
        return searchCityBean;
    }

    public void setSearchCityBean(SearchCityBean.DataDTO.DataDTO2 searchCityBean) {
        this.searchCityBean = searchCityBean;
    }

}
