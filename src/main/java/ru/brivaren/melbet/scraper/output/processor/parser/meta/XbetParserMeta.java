/*
 * Tells the rest of the program which parser types handle one site's pages. It supplies the xbet
 * overview parser and the xbet categories parser, and it supplies no details parser.
 */
package ru.brivaren.melbet.scraper.output.processor.parser.meta;

import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;
import ru.brivaren.melbet.scraper.output.processor.parser.xbet.XbetCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.xbet.XbetOverviewParser;

public class XbetParserMeta implements ParserMeta {
    @Override
    public Class<? extends AbstractOverviewParser> getOverviewParserClass() {
        return XbetOverviewParser.class;
    }

    @Override
    public Class<? extends EventDetailsParser> getDetailsParserClass() {
        // Returns null, so callers get no details parser type for this site and must handle that
        // null, just as the Marathon meta does for categories.
        return null;
    }

    @Override
    public Class<? extends AbstractCategoriesParser> getCategoriesParserClass() {
        return XbetCategoriesParser.class;
    }
}
