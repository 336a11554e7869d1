package ru.brivaren.melbet.parser;

import org.jsoup.nodes.Document;

/**
 * Stand-in for the details parser type of the maker's parser library, which is not to be had.
 */
public interface EventDetailsParser {
    ParsedEventDetails parse(Document document);
}
