package ru.brivaren.melbet.scraper.common.domain;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Stand-in for the task types of the maker's scraper-common library, which is not to be had.
 */
@Getter
@RequiredArgsConstructor
public enum TaskType {
    PRE_CATEGORIES(ScraperType.STATIC),
    PRE_OVERVIEW(ScraperType.STATIC),
    PRE_DETAIL(ScraperType.STATIC),
    LIVE_OVERVIEW(ScraperType.DYNAMIC),
    LIVE_DETAIL(ScraperType.DYNAMIC);

    private final ScraperType scraperType;

    /**
     * The type of the follow-up task that a page of this type generates; detail pages generate
     * none.
     */
    public TaskType getGeneratedType() {
        return switch (this) {
            case PRE_CATEGORIES -> PRE_OVERVIEW;
            case PRE_OVERVIEW -> PRE_DETAIL;
            case LIVE_OVERVIEW -> LIVE_DETAIL;
            default -> null;
        };
    }
}
