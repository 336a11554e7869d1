/*
 * Starts the full Spring context under the test profile to check that the shipped parsing and
 * Kafka settings bind. A second test starts a bare context holding only the parsing properties, to
 * check that an invalid locator setting stops startup with the constraint's message.
 */
package ru.brivaren.melbet.scraper.output.processor;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.context.ActiveProfiles;

import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.parser.meta.MarathonParserMeta;
import ru.brivaren.melbet.scraper.output.processor.parser.meta.XbetParserMeta;

@SpringBootTest
@ActiveProfiles("test")
class ScraperOutputProcessorApplicationTest {

  @Autowired
  private ParsingProperties parsingProperties;
  @Autowired
  private ScraperKafkaProperties scraperKafkaProperties;

  @Test
  void startsWithTheShippedSettingsBound() {
    // Looked up by a full page URL; the assertions expect the entry whose base URL begins that
    // page URL.
    ParsingProperties.Domain marathon =
        parsingProperties.getDomainByUrl("https://marathon.example/live/8567347");

    assertThat(marathon.getUrl()).isEqualTo("https://marathon.example");
    assertThat(marathon.getParserMeta()).isInstanceOf(MarathonParserMeta.class);
    // A store is expected for each task type whose pages the topology compares with earlier ones:
    // both overview types and live detail.
    assertThat(scraperKafkaProperties.getStores()).containsKeys(TaskType.PRE_OVERVIEW,
        TaskType.LIVE_OVERVIEW, TaskType.LIVE_DETAIL);
  }

  @Test
  void refusesALocatorWithoutDefaultValueUnlessEveryTaskTypeIsMapped() {
    // Prefix of one domain's properties. Only PRE_OVERVIEW gets a locator and no default-value is
    // set, so the LocatorConstraint check should fail.
    String domain = "parsing.domains.xbet.";
    // Binds only ParsingProperties, so the root cause can only come from validating these values
    // and not from the rest of the application.
    new ApplicationContextRunner()
        .withUserConfiguration(ParsingPropertiesConfiguration.class)
        .withPropertyValues(domain + "parser-meta-class=" + XbetParserMeta.class.getName(),
            domain + "live-path=/live",
            domain + "locator.types.PRE_OVERVIEW=body")
        .run(context -> assertThat(context.getStartupFailure()).getRootCause()
            .hasMessageContaining("locator needs a default-value"));
  }

  /**
   * Registers ParsingProperties with the runner so the values above are bound and validated at
   * startup.
   */
  @EnableConfigurationProperties(ParsingProperties.class)
  static class ParsingPropertiesConfiguration {
  }
}
