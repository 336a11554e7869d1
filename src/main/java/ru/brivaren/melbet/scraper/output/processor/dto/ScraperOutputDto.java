package ru.brivaren.melbet.scraper.output.processor.dto;

import lombok.Data;

import ru.brivaren.melbet.scraper.common.domain.TaskType;

/**
 * One scraped page, as the scrapers put it on the input topic.
 */
@Data
public class ScraperOutputDto {
    /**
     * Jackson fills these by name from the record's JSON, and a field absent there stays null.
     */
    private TaskType taskType;
    private String url;
    /**
     * Raw HTML of the page.
     */
    private String content;
}
