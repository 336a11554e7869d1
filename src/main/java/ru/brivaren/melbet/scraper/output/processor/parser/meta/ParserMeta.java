/*
 * Lets each site name the parser classes for its overview page, its event details page and its
 * category menu. In the shown implementations, a method returns null where the site has no such
 * parser.
 */
package ru.brivaren.melbet.scraper.output.processor.parser.meta;

import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;

public interface ParserMeta {
    Class<? extends AbstractOverviewParser> getOverviewParserClass();
    Class<? extends EventDetailsParser> getDetailsParserClass();
    Class<? extends AbstractCategoriesParser> getCategoriesParserClass();
}
