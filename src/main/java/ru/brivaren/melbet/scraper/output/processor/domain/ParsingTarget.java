/*
 * Carries one page to parse: the configured domain it belongs to, its URL and its raw HTML, built
 * by the handlers from scraper output.
 */
package ru.brivaren.melbet.scraper.output.processor.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;

@Getter
@Builder
@AllArgsConstructor
public class ParsingTarget {
    private final ParsingProperties.Domain domain;
    private final String url;
    private final String html;

}
