/*
 * Reuses the superclass's parsing of the page source unchanged. getVipKhansData only forwards to
 * getPagalWorldData, so the listener receives the same kind of result as there.
 */
package com.download.fvd.scrapping.webscrape;

import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;

/**
 * VipKhans song pages list their files as plain media links, as PagalWorld pages do.
 */
public class VipKhansWebSiteDataLogic extends PagalWorldWebSiteDataLogic {

    public VipKhansWebSiteDataLogic(String webSourceCode, OnSiteScrapingResponce siteScrapingResponce) {
        super(webSourceCode, siteScrapingResponce);
    }

    public void getVipKhansData() {
        getPagalWorldData();
    }
}
