/*
 * Parses a target's HTML with Jsoup and passes the Document to the parser that ParserFactory
 * returns for the target's domain. There is one method for each kind of page. The factory is the
 * only state the class holds, so one call does not affect another.
 */
package ru.brivaren.melbet.scraper.output.processor.service.impl;

import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.stereotype.Service;

import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.parser.ParsedEventDetails;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParserFactory;
import ru.brivaren.melbet.scraper.output.processor.domain.Category;
import ru.brivaren.melbet.scraper.output.processor.domain.ParsingTarget;
import ru.brivaren.melbet.scraper.output.processor.domain.SportEventMap;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;
import ru.brivaren.melbet.scraper.output.processor.service.ParsingService;

@Service
@AllArgsConstructor
public class ParsingServiceImpl implements ParsingService {
    private final ParserFactory parserFactory;

    @Override
    public SportEventMap parseOverview(ParsingTarget parsingTarget) {
        Document doc = Jsoup.parse(parsingTarget.getHtml());
        // Takes the current time on each call and hands it to the overview parser.
        AbstractOverviewParser overviewParser = parserFactory.overviewParser(parsingTarget.getDomain(), LocalDateTime.now());
        // Collects the events into a SportEventMap keyed by id. When two events share an id, the
        // merge function keeps the first one. Without that function, toMap would throw
        // IllegalStateException on such duplicates.
        return overviewParser.parse(doc).collect(
                Collectors.toMap(ParsedEvent::getId, Function.identity(), (e1, e2) -> e1, SportEventMap::new)
        );
    }

    @Override
    public ParsedEventDetails parseDetails(ParsingTarget parsingTarget) {
        Document doc = Jsoup.parse(parsingTarget.getHtml());
        EventDetailsParser detailsParser = parserFactory.detailsParser(parsingTarget.getDomain());
        return detailsParser.parse(doc);
    }

    @Override
    public List<Category> parseCategories(ParsingTarget parsingTarget) {
        Document doc = Jsoup.parse(parsingTarget.getHtml());
        AbstractCategoriesParser categoriesParser = parserFactory.categoriesParser(parsingTarget.getDomain());
        // Passes the target URL along with the document, then collects the stream into a list. A
        // site whose menu yields no matching categories gives an empty list.
        return categoriesParser.parse(doc, parsingTarget.getUrl()).collect(Collectors.toList());
    }
}
