/*
 * String-keyed map of parsed events that gives JSON serdes a concrete class to deserialise into.
 */
package ru.brivaren.melbet.scraper.output.processor.domain;

import java.util.HashMap;

import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;

public class SportEventMap extends HashMap<String, ParsedEvent> {
}
