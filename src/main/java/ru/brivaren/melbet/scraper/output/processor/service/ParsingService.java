/*
 * Sets out the three ways a ParsingTarget's HTML is parsed: an overview into a SportEventMap, an
 * event page into details, and a menu into categories.
 */
package ru.brivaren.melbet.scraper.output.processor.service;

import java.util.List;

import ru.brivaren.melbet.parser.ParsedEventDetails;
import ru.brivaren.melbet.scraper.output.processor.domain.Category;
import ru.brivaren.melbet.scraper.output.processor.domain.ParsingTarget;
import ru.brivaren.melbet.scraper.output.processor.domain.SportEventMap;

public interface ParsingService {
    SportEventMap parseOverview(ParsingTarget parsingTarget);

    ParsedEventDetails parseDetails(ParsingTarget parsingTarget);

    List<Category> parseCategories(ParsingTarget parsingTarget);
}
