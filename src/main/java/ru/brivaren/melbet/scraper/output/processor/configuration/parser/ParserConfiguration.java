/*
 * Exposes factory functions that create a parser for a given domain configuration, each delegating
 * to a prototype-scoped bean method whose parser class comes from the domain's parser metadata.
 * Parsers are created by reflection, so each configured class needs the matching public
 * constructor: (Domain, LocalDateTime) for overview, no arguments for details, and (Domain) for
 * categories. @SneakyThrows rethrows reflection failures unchecked.
 */
package ru.brivaren.melbet.scraper.output.processor.configuration.parser;

import java.time.LocalDateTime;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.SneakyThrows;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import ru.brivaren.melbet.parser.EventDetailsParser;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties.Domain;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractCategoriesParser;
import ru.brivaren.melbet.scraper.output.processor.parser.AbstractOverviewParser;

@Configuration
public class ParserConfiguration {

  @Bean
  public BiFunction<Domain, LocalDateTime, AbstractOverviewParser> overviewParserFunction() {
    // Calling the bean method through the configuration proxy produces a new prototype instance on
    // every apply.
    return (domain, now) -> overviewParser(domain, now);
  }

  @Bean
  public Function<Domain, EventDetailsParser> detailsParserFunction() {
    return domain -> detailsParser(domain);
  }

  @Bean
  public Function<Domain, AbstractCategoriesParser> categoriesParserFunction() {
    return domain -> categoriesParser(domain);
  }

  @SneakyThrows
  @Bean
  @Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
  public AbstractOverviewParser overviewParser(Domain domain, LocalDateTime now) {
    return domain.getParserMeta().getOverviewParserClass()
        .getConstructor(Domain.class, LocalDateTime.class).newInstance(domain, now);
  }

  @SneakyThrows
  @Bean
  @Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
  public EventDetailsParser detailsParser(Domain domain) {
    Class<? extends EventDetailsParser> parserClass =
        domain.getParserMeta().getDetailsParserClass();
    // A domain with no details parser class yields null, so callers must handle a missing parser.
    return parserClass == null ? null : parserClass.getConstructor().newInstance();
  }

  @SneakyThrows
  @Bean
  @Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
  public AbstractCategoriesParser categoriesParser(Domain domain) {
    Class<? extends AbstractCategoriesParser> parserClass =
        domain.getParserMeta().getCategoriesParserClass();
    // As with details, a missing categories parser class gives a null parser rather than an error.
    return parserClass == null ? null : parserClass.getConstructor(Domain.class).newInstance(
        domain);
  }

}
