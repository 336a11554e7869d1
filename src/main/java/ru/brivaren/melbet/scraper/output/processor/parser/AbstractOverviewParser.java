package ru.brivaren.melbet.scraper.output.processor.parser;

import java.time.LocalDateTime;
import java.util.stream.Stream;

import org.jsoup.nodes.Document;

import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.pageobjects.ParsedEvent;

/**
 * Reads the events of one site's overview page.
 */
public abstract class AbstractOverviewParser {
    protected final ParsingProperties.Domain domain;
    /**
     * The moment the page is processed; start times given without a date are read relative to it.
     */
    protected final LocalDateTime now;

    /**
     * now is fixed when the parser is built. A parser kept past midnight would date a bare time of
     * day to the earlier day.
     */
    protected AbstractOverviewParser(ParsingProperties.Domain domain, LocalDateTime now) {
        this.domain = domain;
        this.now = now;
    }

    /**
     * Event ids should stay the same between reads of one page, because unchanged events are
     * matched against the stored ones.
     */
    public abstract Stream<ParsedEvent> parse(Document document);
}
