package ru.brivaren.melbet.scraper.output.processor.util;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.Transformer;
import org.apache.kafka.streams.processor.ProcessorContext;
import org.apache.kafka.streams.state.KeyValueStore;
import org.apache.kafka.streams.state.Stores;

/**
 * Transforms a stream with the help of one persistent key-value store.
 *
 * @param <SK> store key
 * @param <SV> store value
 * @param <K> input key
 * @param <V> input value
 * @param <KR> result key
 * @param <VR> result value
 */
public interface SingleKeyValStoreTransformer<SK, SV, K, V, KR, VR> {

    String storeName();

    Serde<SK> storeKeySerde();

    Serde<SV> storeValueSerde();

    KeyValue<KR, VR> transform(K key, V value, KeyValueStore<SK, SV> stateStore);

    /**
     * Adds the store to the builder and returns the stream transformed record by record.
     */
    default KStream<KR, VR> transformStream(StreamsBuilder streamsBuilder, KStream<K, V> stream) {
        // The store is added under storeName(), and transform is connected to it by the same name,
        // so the two names must match.
        streamsBuilder.addStateStore(Stores.keyValueStoreBuilder(
                Stores.persistentKeyValueStore(storeName()), storeKeySerde(), storeValueSerde()));
        // Kafka Streams calls this supplier once per stream task, and each task's Transformer gets
        // its own store instance.
        return stream.transform(() -> new Transformer<K, V, KeyValue<KR, VR>>() {
            private KeyValueStore<SK, SV> stateStore;

            @Override
            public void init(ProcessorContext context) {
                // The store can be reached from init onward, not while the supplier runs.
                stateStore = context.getStateStore(storeName());
            }

            @Override
            public KeyValue<KR, VR> transform(K key, V value) {
                // A null result emits nothing for this record.
                return SingleKeyValStoreTransformer.this.transform(key, value, stateStore);
            }

            @Override
            public void close() {
            }
        }, storeName());
    }
}
