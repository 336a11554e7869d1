package ru.brivaren.melbet.scraper.output.processor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.kafka.streams.kstream.Branched;
import org.apache.kafka.streams.kstream.BranchedKStream;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.Predicate;

/**
 * Splits a stream so that each record goes to the first branch whose predicate matches; a record
 * that matches none is dropped.
 */
public class KafkaStreamsBrancher<K, V> {
    private final List<Consumer<BranchedKStream<K, V>>> branches = new ArrayList<>();

    public KafkaStreamsBrancher<K, V> addBranch(Predicate<? super K, ? super V> predicate,
                                                Consumer<? super KStream<K, V>> consumer) {
        // The branch is only recorded here, because the split exists only once onTopOf runs.
        // Branches are applied in the order they were added, which decides which branch wins.
        branches.add(split -> split.branch(predicate, Branched.withConsumer(consumer::accept)));
        return this;
    }

    /**
     * Hands each branch's stream to its consumer and returns the stream it was given.
     */
    public KStream<K, V> onTopOf(KStream<K, V> stream) {
        BranchedKStream<K, V> split = stream.split();
        branches.forEach(branch -> branch.accept(split));
        // This ends the split, so it must come after every branch.
        split.noDefaultBranch();
        // This is the stream that was passed in, not a branch, so callers can keep building on it.
        return stream;
    }
}
