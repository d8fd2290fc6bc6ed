/*
 * Adds no parsing of its own: the constructor passes the page source and receiver to
 * PagalWorldWebSiteDataLogic, and getDjPanjabiData runs its parsing unchanged.
 */
package com.download.fvd.scrapping.webscrape;

import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;

/**
 * DjPunjab song pages list their files as plain media links, as PagalWorld pages do.
 */
public class DjPanjabWebSiteDataLogic extends PagalWorldWebSiteDataLogic {

    public DjPanjabWebSiteDataLogic(String webSourceCode, OnSiteScrapingResponce siteScrapingResponce) {
        super(webSourceCode, siteScrapingResponce);
    }

    public void getDjPanjabiData() {
        getPagalWorldData();
    }
}
