/*
 * Wires the live-details pipeline. Each scraped page is parsed into event details, and the details
 * pass through DetailsTransformer to get the odds that changed since the previous page with the
 * same key. Results that are not empty are written to the configured output topic, with string
 * keys and JSON values. The streams builder is handed to the transformer together with the parsed
 * stream.
 */
package ru.brivaren.melbet.scraper.output.processor.messaging.impl;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.Produced;
import org.springframework.kafka.support.serializer.JsonSerde;

import ru.brivaren.melbet.parser.ParsedEventDetails;
import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.configuration.parser.ParsingProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.OddsWrapper;
import ru.brivaren.melbet.scraper.output.processor.domain.ParsingTarget;
import ru.brivaren.melbet.scraper.output.processor.dto.ScraperOutputDto;
import ru.brivaren.melbet.scraper.output.processor.service.ParsingService;

@RequiredArgsConstructor
public class LiveDetailsHandler implements Consumer<KStream<String, ScraperOutputDto>> {
    private final ParsingProperties parsingProperties;
    private final ScraperKafkaProperties scraperKafkaProperties;
    private final StreamsBuilder streamsBuilder;
    private final ParsingService parsingService;


    @Override
    public void accept(KStream<String, ScraperOutputDto> stream) {
        KStream<String, ParsedEventDetails> eventKafkaStream = stream
                .mapValues((v) -> {
                    ParsingProperties.Domain domain = parsingProperties.getDomainByUrl(v.getUrl());
                    return parsingService.parseDetails(new ParsingTarget(domain, v.getUrl(), v.getContent()));
                });

        // The transformer is built from the same Kafka properties, so it resolves the store name
        // from the LIVE_DETAIL entry of the configured stores.
        KStream<String, OddsWrapper> changedOdds = new DetailsTransformer(scraperKafkaProperties)
                .transformStream(streamsBuilder, eventKafkaStream)
                .filter((k, v) -> !v.getOdds().isEmpty());

        changedOdds.to(
                scraperKafkaProperties.getOutputTopic().getName(),
                Produced.with(
                        Serdes.String(),
                        new JsonSerde<>(OddsWrapper.class)
                )
        );
    }
}
