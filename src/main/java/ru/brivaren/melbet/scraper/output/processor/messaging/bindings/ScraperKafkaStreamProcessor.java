/*
 * Binding contract that exposes the string-keyed stream of scraper output under the binding name
 * held in INPUT.
 */
package ru.brivaren.melbet.scraper.output.processor.messaging.bindings;

import org.apache.kafka.streams.kstream.KStream;

import ru.brivaren.melbet.scraper.output.processor.dto.ScraperOutputDto;

public interface ScraperKafkaStreamProcessor {
    String INPUT = "input";

    KStream<String, ScraperOutputDto> input();
}
