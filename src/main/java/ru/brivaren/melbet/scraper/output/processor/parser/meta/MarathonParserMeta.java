/*
 * Tells the rest of the program which parser types handle one site's pages. It supplies
 * MarathonOverviewParser for the overview page and FootballMatchDetails for event pages, and it
 * supplies no categories parser.
 */
package ru.brivaren.melbet.scraper.output.processor.parser.meta;

import ru.brivaren.melbet.mparser.FootballMatchDetails;
import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;
import ru.brivaren.melbet.scraper.output.processor.parser.marathon.MarathonOverviewParser;

public class MarathonParserMeta implements ParserMeta {
    @Override
    public Class<? extends AbstractOverviewParser> getOverviewParserClass() {
        return MarathonOverviewParser.class;
    }

    @Override
    public Class<? extends EventDetailsParser> getDetailsParserClass() {
        return FootballMatchDetails.class;
    }

    @Override
    public Class<? extends AbstractCategoriesParser> getCategoriesParserClass() {
        // Returns null, not a class, so callers get no categories parser type for this site and
        // must handle that null.
        return null;
    }
}
