package ru.brivaren.melbet.scraper.common.domain;

import lombok.Data;

/**
 * Stand-in for the scraper task of the maker's scraper-common library, which is not to be had.
 */
@Data
public class Task {
    private String id;
    private String url;
    private String locator;
    private TaskType taskType;
    private Boolean isActive;
}
