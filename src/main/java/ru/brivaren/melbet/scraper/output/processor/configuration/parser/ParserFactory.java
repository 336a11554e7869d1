/*
 * Gives services one injectable entry point for creating parsers, forwarding each call to the
 * matching function bean from the parser configuration, so each call gets a newly built parser.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.parser;

import java.time.LocalDateTime;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties.Domain;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;

@Component
@RequiredArgsConstructor
public class ParserFactory {
  private final BiFunction<Domain, LocalDateTime, AbstractOverviewParser> overviewParserFunction;
  private final Function<Domain, EventDetailsParser> detailsParserFunction;
  private final Function<Domain, AbstractCategoriesParser> categoriesParserFunction;

  /**
   * The now value is passed unchanged to the overview parser's constructor.
   */
  public AbstractOverviewParser overviewParser(Domain domain, LocalDateTime now) {
    return overviewParserFunction.apply(domain, now);
  }

  /**
   * Returns null when the domain's metadata names no details parser class; categoriesParser
   * behaves the same way.
   */
  public EventDetailsParser detailsParser(Domain domain) {
    return detailsParserFunction.apply(domain);
  }

  public AbstractCategoriesParser categoriesParser(Domain domain) {
    return categoriesParserFunction.apply(domain);
  }

}
