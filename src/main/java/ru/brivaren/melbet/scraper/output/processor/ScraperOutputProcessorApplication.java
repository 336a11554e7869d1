/*
 * Starts the Spring Boot application and enables binding of the Kafka and parsing settings
 * classes, so their validated values can be injected into the stream and parser configuration
 * beans.
 */
package ru.brivaren.melbet.scraper.output.processor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;

@SpringBootApplication
@EnableConfigurationProperties({ScraperKafkaProperties.class, ParsingProperties.class})
public class ScraperOutputProcessorApplication {

  public static void main(String[] args) {
    SpringApplication.run(ScraperOutputProcessorApplication.class, args);
  }

}
