package ru.brivaren.melbet.scraper.output.processor.domain.pageobjects;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

/**
 * One event of an overview page. Compared by value and kept as JSON in the overview state store,
 * so an unchanged event read back from the store equals the freshly parsed one.
 */
@Value
@Builder
@Jacksonized
public class ParsedEvent {
    String id;
    String url;
    String name;
    /**
     * Null when the page shows no start time, e.g. for an event already running.
     */
    LocalDateTime startDateTime;
    /**
     * Map equality ignores key order, so only keys and prices decide whether a stored event equals
     * a fresh one.
     */
    Map<String, Double> showcaseOdds;
}
