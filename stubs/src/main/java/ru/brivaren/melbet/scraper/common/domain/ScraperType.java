package ru.brivaren.melbet.scraper.common.domain;

/**
 * Stand-in for the scraper type of the maker's scraper-common library, which is not to be had:
 * STATIC scrapers fetch a page once, DYNAMIC ones keep monitoring it.
 */
public enum ScraperType {
    STATIC,
    DYNAMIC
}
