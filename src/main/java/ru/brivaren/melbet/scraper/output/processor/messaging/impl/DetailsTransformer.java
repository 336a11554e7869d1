/*
 * Stateful step that turns parsed event details into odds updates for each key. It keeps the last
 * full odds map for each key in a key-value store with string keys and JSON values. The store is
 * named by the LIVE_DETAIL entry of the configured stores. Each incoming record replaces the
 * stored map. The emitted record carries the whole map the first time a key is seen and only the
 * differences after that.
 */
package ru.brivaren.melbet.scraper.output.processor.messaging.impl;

import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.state.KeyValueStore;
import org.springframework.kafka.support.serializer.JsonSerde;
import org.springframework.stereotype.Component;

import ru.brivaren.melbet.outcomedef.Outcome;
import ru.brivaren.melbet.parser.ParsedEventDetails;
import ru.brivaren.melbet.scraper.common.domain.TaskType;
import ru.brivaren.melbet.scraper.output.processor.configuration.app.ScraperKafkaProperties;
import ru.brivaren.melbet.scraper.output.processor.domain.OddsWrapper;
import ru.brivaren.melbet.scraper.output.processor.util.MapComparator;
import ru.brivaren.melbet.scraper.output.processor.util.SingleKeyValStoreTransformer;

@Component
@RequiredArgsConstructor
public class DetailsTransformer
        implements SingleKeyValStoreTransformer<String, OddsWrapper, String, ParsedEventDetails, String, OddsWrapper> {

    private final ScraperKafkaProperties scraperKafkaProperties;

    @Override
    public String storeName() {
        return scraperKafkaProperties.getStores().get(TaskType.LIVE_DETAIL);
    }

    @Override
    public Serde<String> storeKeySerde() {
        return Serdes.String();
    }

    @Override
    public Serde<OddsWrapper> storeValueSerde() {
        return new JsonSerde<>(OddsWrapper.class);
    }

    @Override
    public KeyValue<String, OddsWrapper> transform(
            String key,
            ParsedEventDetails value,
            KeyValueStore<String, OddsWrapper> stateStore
    ) {

        // A missing store entry becomes null, and null marks the key as seen for the first time.
        Map<Outcome, Double> oldValues = Optional.ofNullable(stateStore.get(key))
                .map(OddsWrapper::getOdds)
                .orElse(null);
        Map<Outcome, Double> odds = value.getOdds();
        OddsWrapper oddsWrapper = new OddsWrapper(odds);
        // The full new map is stored before diffing, so the next record is compared against these
        // complete odds and not against the diff emitted here.
        stateStore.put(key, oddsWrapper);
        // first sighting emits all odds, later ones only the changes
        if (oldValues == null) return KeyValue.pair(key, oddsWrapper);
        return KeyValue.pair(key, new OddsWrapper(MapComparator.diff(oldValues, odds)));

    }
}
