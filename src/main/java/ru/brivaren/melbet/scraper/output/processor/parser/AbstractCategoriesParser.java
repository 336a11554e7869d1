/*
 * Base for the categories parsers. Each subclass keeps the site settings it was constructed with
 * and turns a parsed menu page, together with the URL it was scraped from, into a stream of
 * categories.
 */
package ru.brivaren.melbet.scraper.output.processor.parser;

import java.util.stream.Stream;

import org.jsoup.nodes.Document;

import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.Category;

/**
 * Reads the categories of one site's menu page.
 */
public abstract class AbstractCategoriesParser {
    protected final ParsingProperties.Domain domain;

    protected AbstractCategoriesParser(ParsingProperties.Domain domain) {
        this.domain = domain;
    }

    public abstract Stream<Category> parse(Document document, String targetUrl);
}
